/*
 * Tests whether a value is a circle. For a PGConic it returns the conic's euclideanMode flag;
 * every other value gives false, written into the result supplied by the BoolFunction hook.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGConic;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The iscircle function.
 */
@CindyScriptFunction(names = "iscircle", arity = 1)
public class IsCircle extends BoolFunction {

  public IsCircle(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
  final void computeResult(Bool result, MathValue value) {
    // type 11: geometric element
    if (value.getType()==11 && value instanceof PGConic) {
      result.value = ((PGConic)value).euclideanMode;
      return;
    }
    result.value = false;  
  }

}

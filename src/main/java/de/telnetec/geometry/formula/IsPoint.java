/*
 * True only for geometric elements that are PGPoint instances. Numbers, strings, lists and other
 * element kinds all give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The ispoint function.
 */
@CindyScriptFunction(names = "ispoint", arity = 1)
public class IsPoint extends BoolFunction {

  public IsPoint(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 11: geometric element
    result.value = value.getType()==11 && value instanceof PGPoint;
  }

}

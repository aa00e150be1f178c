/*
 * True only for geometric elements that are PGLine instances. Every other value, including other
 * element kinds, gives false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGLine;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The isline function.
 */
@CindyScriptFunction(names = "isline", arity = 1)
public class IsLine extends BoolFunction {

  public IsLine(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 11: geometric element
    result.value = value.getType()==11 && value instanceof PGLine;
  }

}

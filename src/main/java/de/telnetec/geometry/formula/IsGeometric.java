/*
 * True when the value has the geometric-element type, whatever kind of element it is. Any other
 * value gives false through the BoolFunction result.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The isgeometric function.
 */
@CindyScriptFunction(names = "isgeometric", arity = 1)
public class IsGeometric extends BoolFunction {

  public IsGeometric(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 11: geometric element
    result.value = value.getType()==11;
  }

}

/*
 * True when the value is a complex number that isNearReal accepts, so a number with a small enough
 * imaginary part still counts as real. Values of any other type give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

/**
 * The isreal function.
 */
@CindyScriptFunction(names = "isreal", arity = 1)
public class IsReal extends BoolFunction {

  public IsReal(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 2: complex number
    if (value.getType()==COMPLEX) {
      Complex c = (Complex)value;
      result.value = c.isNearReal();
    } else
      result.value = false;
  }

}

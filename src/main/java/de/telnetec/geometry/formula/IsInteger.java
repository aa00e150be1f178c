/*
 * True for a near-real number whose real part equals its own floor, so 5.0 passes and 5.5 fails.
 * Only the real part is checked, once isNearReal has accepted the number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

/**
 * The isinteger function.
 */
@CindyScriptFunction(names = "isinteger", arity = 1)
public class IsInteger extends BoolFunction {

  public IsInteger(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 2: complex number
    if (value.getType()==COMPLEX) {
      Complex c = (Complex)value;
      result.value = c.isNearReal() && Math.floor(c.re)==c.re;
      return;
    }
    result.value = false;
  }

}

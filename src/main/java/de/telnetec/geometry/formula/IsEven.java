/*
 * True for a near-real number whose real part halved is whole. For example, 4 halves to 2.0 and is
 * even, while 3 halves to 1.5 and is not. Any other type yields false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

/**
 * The iseven function.
 */
@CindyScriptFunction(names = "iseven", arity = 1)
public class IsEven extends BoolFunction {

  public IsEven(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 2: complex number
    if (value.getType()==COMPLEX) {
      Complex c = (Complex)value;
      result.value = c.isNearReal() && Math.floor(c.re/2)==c.re/2;
      return;
    }
    result.value = false;
  }

}

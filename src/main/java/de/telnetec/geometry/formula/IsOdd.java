/*
 * True for a near-real number whose real part minus one, halved, is whole. For example, 7 gives
 * 3.0 and is odd, 4 gives 1.5 and is not, and -3 gives -2.0 and is odd.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

/**
 * The isodd function.
 */
@CindyScriptFunction(names = "isodd", arity = 1)
public class IsOdd extends BoolFunction {

  public IsOdd(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 2: complex number
    if (value.getType()==COMPLEX) {
      Complex c = (Complex)value;
      result.value = c.isNearReal() && Math.floor((c.re-1)/2)==(c.re-1)/2;
      return;
    }
    result.value = false;
  }

}

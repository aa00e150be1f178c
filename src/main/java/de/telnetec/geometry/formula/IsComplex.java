/*
 * True exactly when the value has the complex-number type. Reals share this type, since isreal
 * tests them within it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The iscomplex function.
 */
@CindyScriptFunction(names = "iscomplex", arity = 1)
public class IsComplex extends BoolFunction {

  public IsComplex(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 2: complex number
    result.value = value.getType()==COMPLEX;
  }

}

/*
 * Provides one-argument sin: ComplexUnaryFunction calls apply, which writes the sine of the
 * argument into the result.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(names = "sin", arity = 1)
public class SinFunction extends ComplexUnaryFunction {
   public SinFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   final void apply(Complex result, Complex arg0) {
      result.setSin(arg0);
   }
}

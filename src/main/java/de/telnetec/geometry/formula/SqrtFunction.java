package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(names = "sqrt", arity = 1)
public class SqrtFunction extends ComplexUnaryFunction {
   public SqrtFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   final void apply(Complex dst, Complex src) {
      // The imaginary part is cleaned before the sign choice and the real part after, so a negated
      // tiny real part still ends as exactly 0.
      dst.assign(src);
      dst.sqrt();
      
      // fix small imaginary parts
      if(Math.abs(dst.im)<1.0e-10)
         dst.im=0;
      
      // choose the root with non-negative real part
      if(dst.re<0) dst.negate();
      
      // fix small real parts
      if(Math.abs(dst.re)<1.0e-10)
         dst.re=0;
   }
   
}

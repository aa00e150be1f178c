/*
 * Script function cos, which computes the complex cosine of its single argument by writing the
 * result into the target value t.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(names = "cos", arity = 1)
public class CosFunction extends ComplexUnaryFunction {
    
    public CosFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }
    
    @Override
    final void apply(Complex t, Complex a) {
        t.setCos(a);
    }
}

/*
 * Script function arcsin: writes the complex arc sine of its one complex argument into the fresh
 * result that ComplexUnaryFunction supplies.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(names="arcsin", arity=1)
public class ArcSinFunction extends ComplexUnaryFunction {
    public ArcSinFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }
    
    @Override
    final void apply(Complex target, Complex arg1) {
        target.setAsin(arg1);
    }
}

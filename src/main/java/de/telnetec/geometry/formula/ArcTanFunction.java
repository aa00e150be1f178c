/*
 * Script function arctan: writes the complex arc tangent of its one complex argument into the
 * fresh result that ComplexUnaryFunction supplies.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(names="arctan", arity=1)
public class ArcTanFunction extends ComplexUnaryFunction {
    public ArcTanFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }
    
    @Override
    final void apply(Complex target, Complex arg1) {
        target.setAtan(arg1);
    }
}

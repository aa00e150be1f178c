/*
 * Script function blue(x): builds the colour list [0, 0, b], where b is the real part of x clamped
 * to [0, 1], so 1.7 gives 1 and -0.2 gives 0. The imaginary part is ignored, and non-complex input
 * reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="blue", arity=1)
public class BlueFunction extends FormulaNode {

    public BlueFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue arg1 = args[0].execute();
        if (arg1.getType() == COMPLEX) {
            ValueList ret = new ValueList();
            ret.add(new Complex(0.0));
            ret.add(new Complex(0.0));
            ret.add(new Complex(Math.max(0.0, Math.min(1.0, ((Complex) arg1).re)), 0.0));
            return ret;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }

}

/*
 * Sets the point size to the real part of a numeric argument and returns that number, ignoring any
 * imaginary part; any other type reports a type mismatch and gives the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "pointsize", arity = 1)
public class PointSizeFunction extends FormulaNode {
    public PointSizeFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue val = args[0].execute();
        if (val.getType() == COMPLEX) {
            Complex c = (Complex) val;
            this.compiler.getDrawBuffer().setPointSize(c.re);
            return c;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }
}

/*
 * Template for one-argument complex functions. The argument must be complex; each call creates a
 * fresh Complex, passes it to the subclass's apply as target and returns it. Subclasses therefore
 * write their result into target instead of returning it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

public abstract class ComplexUnaryFunction extends FormulaNode {

    protected ComplexUnaryFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    abstract void apply(Complex target, Complex arg1);

    @Override
    public final MathValue execute() {
        MathValue arg1 = evaluateArg(args[0]);
        if (arg1.getType() == COMPLEX) {
            Complex r = new Complex();
            apply(r, (Complex) arg1);
            return r;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }

}

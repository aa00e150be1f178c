/*
 * Script function arctan2 with two arguments. Both must evaluate to complex numbers, and a new
 * Complex is filled by setAtan2 from the first and second argument in that order. Any other
 * argument type reports a type mismatch and yields the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="arctan2", arity=2)
public class ArcTan2Function extends FormulaNode {

    public ArcTan2Function(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue arg1 = evaluateArg(args[0]);
        MathValue arg2 = evaluateArg(args[1]);

        if (arg1.getType() == COMPLEX && arg2.getType() == COMPLEX) {
            Complex r = new Complex();
            r.setAtan2((Complex)arg1, (Complex)arg2);
            return r;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }

}

/*
 * Script function arctan2 with one argument, which is either a two-entry vector or a single
 * complex number. For a vector, its first and second entries go to setAtan2 in that order. For a
 * complex z the result is the real angle Math.atan2(z.im, z.re), so 1+i gives about 0.785.
 * Anything else reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="arctan2", arity=1)
public class ArcTan2VectorFunction extends FormulaNode {

    public ArcTan2VectorFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue arg1 = evaluateArg(args[0]);

        if (arg1.getType() == LIST && ((ValueList)arg1).isVec2()) {
            Complex r = new Complex();
            r.setAtan2((Complex) ((ValueList)arg1).get(0), (Complex)((ValueList)arg1).get(1));
            return r;
        } else
        if (arg1.getType() == COMPLEX) {
            Complex r = new Complex();
            r.setReal(Math.atan2(((Complex)arg1).im,((Complex)arg1).re));
            r.setExact(3); 
            return r;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }

}

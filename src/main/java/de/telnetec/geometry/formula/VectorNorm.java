/*
 * The argument is evaluated as a list of one or two entries, each resolved through resolveElement.
 * A single entry gives its norm. Two numbers, or two lists of equal length, give the norm of their
 * difference, and AbsFunction.norm computes every norm. Any other shape reports a type mismatch
 * and yields the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * "|x|": the absolute value of a number, the Euclidean norm of a vector, and for "|a, b|" the
 * distance of the two.
 */
public class VectorNorm extends FormulaNode {

    public VectorNorm(CindyScriptCompiler compiler) {
        super(compiler);
        setName("abs");
    }

    @Override
    public final MathValue execute() {
        MathValue v = evaluateArg(args[0]);
        if (v.getType() != LIST) {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
        ValueList l = (ValueList) v;
        if (l.size() == 1) {
            return norm(resolveElement(l.get(0)));
        }
        if (l.size() == 2) {
            MathValue a = resolveElement(l.get(0));
            MathValue b = resolveElement(l.get(1));
            // The lists must match in length: |[1,2],[4,6]| builds the difference [-3,-4] and
            // gives 5.
            if (a.getType() == LIST && b.getType() == LIST && ((ValueList) a).size() == ((ValueList) b).size()) {
                ValueList d = new ValueList();
                for (int i = 0; i < ((ValueList) a).size(); i++) {
                    MathValue x = ((ValueList) a).get(i);
                    MathValue y = ((ValueList) b).get(i);
                    // A single entry that is not a number aborts the whole distance with a
                    // mismatch.
                    if (x.getType() != COMPLEX || y.getType() != COMPLEX) {
                        reportTypeMismatch();
                        return Placeholder.INSTANCE;
                    }
                    // The subtraction runs on a fresh copy of x, so x is never its receiver.
                    d.add(new Complex((Complex) x).subtract((Complex) y));
                }
                return norm(d);
            }
            if (a.getType() == COMPLEX && b.getType() == COMPLEX) {
                return norm(new Complex((Complex) a).subtract((Complex) b));
            }
        }
        // Reached by lists of three or more entries and by mixed pairs such as a number with a
        // list.
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }

    private MathValue norm(MathValue v) {
        return AbsFunction.norm(this, v);
    }
}

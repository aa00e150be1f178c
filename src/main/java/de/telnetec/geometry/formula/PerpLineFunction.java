/*
 * Computes, for the two-argument perp and perpendicular functions, the homogeneous line through u
 * perpendicular to v. The role of each argument is chosen from the list modes exactly as in the
 * parallel function. A missing argument, before or after list evaluation, gives the placeholder,
 * and so does a mode pair with no case. The result vector is reused and overwritten on each call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Construction3;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = { "perp", "perpendicular" }, arity = 2)
public class PerpLineFunction extends FormulaNode {

    public PerpLineFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private Vec result = new Vec(0, 0, 0);

    @Override
    public final MathValue execute() {
        if (args[0].isMissing() || args[1].isMissing())
            return Placeholder.INSTANCE;

        // Each argument is checked again after evaluation, because an argument that is present can
        // still evaluate to a missing value.
        MathValue a_ = evaluateAsList(args[0]);
        if (a_.isMissing())
            return Placeholder.INSTANCE;
        ValueList a = (ValueList) a_;
        MathValue b_ = evaluateAsList(args[1]);
        if (b_.isMissing())
            return Placeholder.INSTANCE;
        ValueList b = (ValueList) b_;
        // When either mode is 0, argument order decides the roles: (0,1) takes b as u, while (0,0)
        // and (0,2) take a.
        int nr = a.mode, dr = b.mode;

        Vec u = null, v = null;

        if (nr == 1 && dr == 2) {
            u = a.toVec();
            v = b.toVec();
        }
        if (nr == 2 && dr == 1) {
            u = b.toVec();
            v = a.toVec();
        }

        if (nr == 1 && dr == 0) {
            u = a.toVec();
            v = b.toVec();
        }
        if (nr == 2 && dr == 0) {
            u = b.toVec();
            v = a.toVec();
        }

        if (nr == 0 && dr == 2) {
            u = a.toVec();
            v = b.toVec();
        }
        if (nr == 0 && dr == 1) {
            u = b.toVec();
            v = a.toVec();
        }

        if (nr == 0 && dr == 0) {
            u = a.toVec();
            v = b.toVec();
        }
        if (u != null && v != null) {
            // Computes (P v) × u, P the Euclidean line conic mapping v to its perpendicular
            // direction. Unlike parallel, no input state is passed to the normalisation.
            result.assign(v).rightMultiply(Construction3.EUCLIDEAN.perpMatrix);
            result.crossWith(u);
            result.normalizeLargest();
            result.tag = 2;
            return result.toFormula();
        }
        return Placeholder.INSTANCE;

    }
}

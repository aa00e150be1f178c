/*
 * Computes, for parallel and para, the homogeneous line through u parallel to v. Both arguments
 * are evaluated as lists, and their modes decide which one plays u and which plays v. Mode pairs
 * with no case, such as (1,1) or (2,2), give the placeholder. The result and zAxis vectors are
 * fields reused on every call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = { "parallel", "para" }, arity = 2)
public class ParallelFunction extends FormulaNode {

    public ParallelFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private Vec result = new Vec(0, 0, 0);

    private static final Vec zAxis = new Vec(0, 0, 1);

    @Override
    public final MathValue execute() {
        MathValue c_ = evaluateAsList(args[0]);
        MathValue d_ = evaluateAsList(args[1]);
        // type 14: list
        if (c_.getType() != LIST || d_.getType() != LIST)
            return Placeholder.INSTANCE;
        ValueList a = (ValueList) c_;
        ValueList b = (ValueList) d_;
        // When either mode is 0, argument order settles the roles. (0,1) takes b as u, while (0,0)
        // and (0,2) take a as u.
        int nr = a.mode, dr = b.mode;

        // choose by the list modes: u is the vector the result passes through,
        // v the one it is parallel to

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
            // v × (0,0,1) is the point at infinity of v read as a line: for [a,b,c] it is
            // (b,-a,0). Crossing it with u joins that point to u.
            result.setCrossProduct(v, zAxis);
            result.crossWith(u);
            // The normalisation receives the combined state flags of both inputs.
            result.normalizeChecked(u.state | v.state);
            result.tag = 2;
            return result.toFormula();
        }
        return Placeholder.INSTANCE;
    }
}

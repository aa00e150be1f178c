/*
 * Handles one-argument perp on a two-entry complex vector. It rejects non-lists and lists that
 * fail isVec2 with a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = { "perp", "perpendicular" }, arity = 1)
public class PerpVectorFunction extends FormulaNode {

    public PerpVectorFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    // Reused on every call; each call overwrites it before converting it to a list.
    private Vec2 result = new Vec2();

    @Override
    public final MathValue execute() {
        MathValue a0;
        // type 14: list
        if ((a0 = evaluateArg(args[0])).getType() != LIST) {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }

        ValueList list = (ValueList) a0;
        if (!list.isVec2()) {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }

        Vec2 a = list.toVec2();

        // Passes to set the negated real and imaginary parts of the second entry, followed by the
        // unnegated parts of the first.
        result.set(-a.re2, -a.im2, a.re1, a.im1);
        return result.toList();
    }
}

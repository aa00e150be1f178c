/*
 * Accepts a list that passes the two- or three-component check and returns a copy with mode set to
 * 1, leaving the evaluated list unchanged; other values report a type mismatch and give the
 * placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "point", arity = 1)
public class PointFunction extends FormulaNode {
    public PointFunction(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec(0, 0, 0);
    }

    @Override
    public final MathValue execute() {
        MathValue val = args[0].execute();
        if (val.getType() == LIST
                && (((ValueList) val).isVec3() ||
                ((ValueList) val).isVec2())) {
            ValueList p = (ValueList) val.copy();
            p.mode = 1;
            return p;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }
}

/*
 * Sets the draw buffer's point colour from a list argument and returns that same list; a non-list
 * value reports a type mismatch and yields the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "pointcolor", arity = 1)
public class PointColorFunction extends FormulaNode {
    public PointColorFunction(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec(0, 0, 0);
    }

    @Override
    public final MathValue execute() {
        MathValue val = args[0].execute();
        if (val.getType() == LIST) {
            this.compiler.getDrawBuffer().setPointColorFrom(
                    (ValueList) val);
            return val;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }
}

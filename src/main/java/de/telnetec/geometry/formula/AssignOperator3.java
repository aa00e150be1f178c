package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * An assignable target that holds its own value rather than a named variable's: "=" and ":="
 * store into it with setValue, and evaluating it gives what was stored.
 */
public class AssignOperator3 extends FormulaNode {

    private MathValue value = Placeholder.INSTANCE;

    public AssignOperator3(CindyScriptCompiler compiler) {
        super(compiler);
    }

    public final void setValue(MathValue v) {
        value = v != null ? v : Placeholder.INSTANCE;
    }

    @Override
    public final MathValue execute() {
        if (value.isContainer()) {
            return ((Formula) value).execute();
        }
        return value;
    }
}

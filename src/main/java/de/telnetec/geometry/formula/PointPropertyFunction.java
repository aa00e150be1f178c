package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * "A.key": reads, and with "=" writes, the property of a construction element named by key
 * (x, y, xy, color, size, ...). For a list, x, y and z give its first three entries.
 */
public class PointPropertyFunction extends FormulaNode {

    /** The property name, lower case. */
    public String key = "";

    public PointPropertyFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue v = args[0].execute();
        if (v.getType() == 11) {
            PGElement e = (PGElement) v;
            int id = e.getAttributeIndex(key);
            if (id == 0) {
                return Placeholder.INSTANCE;
            }
            MathValue r = e.getAttribute(id);
            return r != null ? r : Placeholder.INSTANCE;
        }
        if (v.getType() == LIST) {
            ValueList l = (ValueList) v;
            int i = "x".equals(key) ? 0 : "y".equals(key) ? 1 : "z".equals(key) ? 2 : -1;
            if (i >= 0 && i < l.size()) {
                return l.get(i);
            }
        }
        return Placeholder.INSTANCE;
    }

    /** Writes the property; a target that is no element is left unchanged. */
    public final void setValue(MathValue value) {
        MathValue v = args[0].execute();
        if (v.getType() == 11) {
            PGElement e = (PGElement) v;
            int id = e.getAttributeIndex(key);
            if (id != 0) {
                e.setAttribute(id, value, compiler.getDrawingModel());
            }
        } else {
            reportTypeMismatch();
        }
    }

    @Override
    public final String toFormulaString() {
        return args[0].toFormulaString() + "." + key;
    }
}

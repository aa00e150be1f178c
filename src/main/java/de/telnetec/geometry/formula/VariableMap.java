package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.LinkedHashMap;

/**
 * A dictionary value: "{}" in the script text, and JSON objects read back by
 * AlgorithmUtil.deserializeFormula.
 */
public class VariableMap extends Formula {

    private LinkedHashMap<String, MathValue> entries = new LinkedHashMap<String, MathValue>();

    public VariableMap(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        return this;
    }

    @Override
    public final int getType() {
        return 15;
    }

    public final MathValue lookupValue(String name) {
        MathValue v = entries().get(name);
        return v != null ? v : Placeholder.INSTANCE;
    }

    public final void setVariable(String varname, MathValue arg) {
        entries().put(varname, arg);
    }

    private LinkedHashMap<String, MathValue> entries() {
        // A map built by a JSON reader may bypass the field initialiser.
        if (entries == null) {
            entries = new LinkedHashMap<String, MathValue>();
        }
        return entries;
    }

    @Override
    public final String toString() {
        return entries().toString();
    }

    @Override
    public final String toFormulaString() {
        return "{}";
    }
}

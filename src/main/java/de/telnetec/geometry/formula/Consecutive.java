/*
 * Implements consecutive, which turns a list [a, b, c] into the list of adjacent pairs [[a, b],
 * [b, c]].
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "consecutive", arity = 1)
public class Consecutive extends FormulaNode {
    public Consecutive(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        if (args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        // The argument is coerced with asList, and a non-list is reported as a type mismatch.
        MathValue val = args[0].execute().asList();
        ValueList valList;
        MathValue entry0;
        MathValue entry1;

        if (val.getType() == LIST) {
            valList = (ValueList) val;
            ValueList result = new ValueList();
            int i = 0;
            // The bound size - 1 yields n - 1 pairs for n entries, and none for an empty or
            // one-entry list.
            while (i < valList.size() - 1) {
                // An abort returns the pairs built so far rather than the placeholder.
                if (isAborted()) {
                    break;
                }
                entry0 = valList.get(i);
                entry1 = valList.get(i + 1);
                ValueList entry01 = new ValueList();
                entry01.add(entry0);
                entry01.add(entry1);
                result.add(entry01);
                ++i;
            }
            return result;
        }

        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}

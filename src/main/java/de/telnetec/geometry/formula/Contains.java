/*
 * Implements contains(list, value). The first argument is coerced with asList, and the result is
 * true when ValueComparisons.equalValues finds an entry equal to the second argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "contains", arity = 2)
public class Contains extends FormulaNode {
    public Contains(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        if (args[0].isMissing() || args[1].isMissing()) {
            return Placeholder.INSTANCE;
        }
        MathValue val0 = args[0].execute().asList();
        MathValue val1 = args[1].execute();

        // An empty second argument, like a non-list first argument, is reported through reportTypeMismatch.
        // An empty first list gives false.
        if (val0.getType() == LIST && !val1.isEmpty()) {
            Bool result = new Bool();
            result.value = false;
            ValueList list0 = (ValueList) val0;

            int i = 0;
            // The scan stops at the first match, since a later step would overwrite result.value.
            // An abort can only come before any match, so it returns false.
            while (i < list0.size()) {
                if (result.value) break;
                if (isAborted()) break;
                MathValue a = list0.get(i);
                result.value = ValueComparisons.equalValues(a, val1);
                ++i;
            }
            return result;
        }
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}

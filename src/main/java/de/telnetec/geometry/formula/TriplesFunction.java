/*
 * Implements "triples": returns every unordered triple of entries from the list form of the
 * argument, in index order, each as a three-element list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "triples", arity = 1)
public class TriplesFunction extends FormulaNode {
    public TriplesFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        if (args[0].isMissing())
            return Placeholder.INSTANCE;

        MathValue arg = args[0].execute().toList();

        if (arg.getType() == LIST) {
            ValueList value = (ValueList) arg;
            ValueList result = new ValueList();
            // The bounds keep i < j < k, so each combination appears exactly once. For [a, b, c,
            // d] the result is [a, b, c], [a, b, d], [a, c, d], [b, c, d]. A list with fewer than
            // three entries gives an empty result.
            for (int i = 0; i < value.size() - 2; i++) {
                MathValue gi = value.get(i);
                for (int j = i + 1; j < value.size() - 1; j++) {
                    MathValue gj = value.get(j);
                    for (int k = j + 1; k < value.size(); k++) {
                        MathValue gk = value.get(k);
                        ValueList list = new ValueList();
                        list.add(gi);
                        list.add(gj);
                        list.add(gk);
                        result.add(list);
                    }
                }
            }
            return result;
        }

        // handle errors in macro
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}

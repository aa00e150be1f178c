/*
 * Returns every pair of list positions i < j as a two-element list, in order of i and then j.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = { "pairs" }, arity = 1)
public class PairsFunction extends FormulaNode {

    public PairsFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue a0;
        // type 14: list
        if ((a0 = args[0].execute().toList()).getType() == LIST) {
            ValueList r = new ValueList();
            ValueList list = (ValueList) a0;
            // n elements give n(n-1)/2 pairs, so [a,b,c] gives [[a,b],[a,c],[b,c]]. An empty or
            // one-element list gives an empty result, and equal values at different positions
            // still pair.
            for (int i = 0; i < list.size() - 1; ++i) {
                MathValue ai = list.get(i);
                for (int j = i + 1; j < list.size(); ++j) {
                    MathValue aj = list.get(j);
                    ValueList k = new ValueList();
                    k.add(ai);
                    k.add(aj);
                    r.add(k);
                }
            }
            return r;
        }
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}

/*
 * Implements columnmatrix, which turns a list [a, b, c] into the column matrix [[a], [b], [c]] and
 * returns result.copy().
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "columnmatrix", arity = 1)
public class ColumnMatrix extends FormulaNode {

    public ColumnMatrix(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        // A missing argument returns without a report.
        if (this.args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        MathValue val;
        // The argument is coerced with asList, and a non-list is reported as a type mismatch.
        if ((val = this.args[0].execute().asList()).getType() == LIST) {
            ValueList list = (ValueList) val;
            int size = list.size();
            ValueList result = new ValueList();

            // An empty input list gives an empty result.
            for (int i = 0; i < size; ++i) {
                ValueList row = new ValueList();
                row.add(list.get(i));
                result.add(row);
            }

            return result.copy();
        } else {
            this.reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }
}

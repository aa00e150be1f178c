/*
 * Implements "transpose". The argument is converted with toList. If it is a rectangular list of
 * lists, a new list is built whose i-th row holds the i-th entry of each original row. Otherwise a
 * type mismatch is reported and the placeholder is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "transpose", arity = 1)
public class TransposeFunction extends FormulaNode {
    public TransposeFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        if (args[0].isMissing())
            return Placeholder.INSTANCE;

        MathValue arg = args[0].execute().toList();

        if (arg.getType() == LIST) {
            ValueList value = (ValueList) arg;
            ValueList transposed = transpose(value);
            if (transposed != null)
                return transposed;
        }

        // handle errors in macro
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }

    // returns null if the list is not a rectangular matrix
    private static ValueList transpose(ValueList value) {
        int columns = value.getColumnCount();
        // A column count of -1 marks a list that is not rectangular, and it makes execute report
        // the error.
        if (columns == -1)
            return null;
        int rows = value.size();
        ValueList result = new ValueList();
        for (int i = 0; i < columns; i++) {
            ValueList row = new ValueList();
            for (int j = 0; j < rows; j++) {
                // For [[1, 2, 3], [4, 5, 6]] there are 2 rows and 3 columns, and the result is
                // [[1, 4], [2, 5], [3, 6]].
                row.add(((ValueList) value.get(j)).get(i));
            }
            result.add(row);
        }
        return result;
    }
}

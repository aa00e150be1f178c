/*
 * Implements column(matrix, n), which returns the n-th column of a list of rows, counting from 1,
 * as a new list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "column", arity = 2)
public class Column extends FormulaNode {

    public Column(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue matrixVal = this.args[0].execute().asList();
        MathValue col = this.args[1].execute();
        // The matrix is coerced with asList first. A non-list matrix or a non-numeric index is
        // reported as a type mismatch.
        if (matrixVal.getType() != LIST || col.getType() != COMPLEX) {
            this.reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
        ValueList matrix = (ValueList) matrixVal;
        // The real part is truncated and then shifted to a 0-based index, so 2.9 becomes 2 and
        // then 1.
        int colInt = (int) ((Complex) col).re;
        --colInt;
        int columnCount;
        // A getColumnCount of -1 returns the placeholder without a report.
        if ((columnCount = matrix.getColumnCount()) == -1) {
            return Placeholder.INSTANCE;
        } else {
            int rowCount = matrix.size();
            ValueList columnVector;
            // An index outside 1..columnCount also returns the placeholder without a report.
            if (colInt < columnCount && colInt >= 0) {
                columnVector = new ValueList();

                for (int i = 0; i < rowCount; ++i) {
                    // Each row is cast to ValueList, which relies on getColumnCount having
                    // accepted the matrix.
                    columnVector.add(((ValueList) matrix.get(i)).get(colInt));
                }

                return columnVector;
            } else {
                return Placeholder.INSTANCE;
            }
        }
    }
}

/*
 * Script function matrixrowcolumn returns a two-element list from a list argument: its size and
 * the value of getColumnCount. When getColumnCount returns -1, the result is the placeholder. A
 * non-list argument is reported as a type mismatch, and a missing argument yields the placeholder
 * without any report.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="matrixrowcolumn", arity=1)
public class MatrixRowColumn extends FormulaNode {
    public MatrixRowColumn(CindyScriptCompiler compiler) {
      super(compiler);
    }

    @Override
    public final MathValue execute() {
      if (args[0].isMissing()) {
        return Placeholder.INSTANCE;
      }
      ValueList valueList;
      MathValue ia = this.args[0].execute().toFormula();
      if ((valueList = (ia.getType() == LIST) ? (ValueList) ia : null) != null) {
        final Bool succ = new Bool();
        final int columnCount = valueList.getColumnCount();
        if (columnCount == -1) {
          return Placeholder.INSTANCE;
        }
        final ValueList f = new ValueList();
        f.add(new Complex(valueList.size()));
        f.add(new Complex(columnCount));
        return f;
      }
      reportTypeMismatch();
      return Placeholder.INSTANCE;
    }
}

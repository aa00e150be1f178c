/*
 * Passes a list matrix and two 1-based indices, converted to 0-based, to ValueList.minor after
 * checking them against the matrix shape. args[1] supplies the row and args[2] the column.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "submatrix", arity = 3)
public class SubmatrixFunction extends FormulaNode {
   public SubmatrixFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      if (this.args[0].isMissing()) {
         return Placeholder.INSTANCE;
      } else {
         ValueList matrix;
         MathValue arg0 = this.args[0].execute().asList();
         MathValue arg1 = this.args[1].execute();
         MathValue arg2 = this.args[2].execute();
         if (arg0.getType() == LIST && arg1.getType() == COMPLEX && arg2.getType() == COMPLEX) {
            matrix = ((ValueList)arg0);
            // The int cast truncates and the subtraction shifts to 0-based, so script values 2 and
            // 3 become row 1 and column 2.
            int column = (int)((Complex)arg2).re - 1;
            int row = (int)((Complex)arg1).re - 1;
            return this.minor(matrix, column, row);
         } else {
            this.reportTypeMismatch();
            return Placeholder.INSTANCE;
         }
      }
   }
   
   private MathValue minor(ValueList n, int column, int row) {
        int columns = n.getColumnCount();
        // A column count of -1, a row outside 0..columns-1 or a column outside 0..size-1 makes
        // minor, and so execute, return null rather than the placeholder.
        if(columns == -1) {
           return null;
        }
        int size = n.size();
        
        if(row < 0 || row >= columns || column < 0 || column >= size) {
           return null;
        }

        ValueList minor = n.minor(column,row,size,columns);

        return minor;
    }   
}

/*
 * Gives FoldWithInitFunction the same rules as one-argument sum for the two-argument form. Values
 * are added with AlgorithmUtil.addValues, strings concatenated, and ZERO is returned when empty.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.MathValue;
import de.telnetec.math.Drawable;

@CindyScriptFunction(names = "sum", arity = 2)
public class SumPairFunction extends FoldWithInitFunction implements FormulaContainer {
   public SumPairFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   protected final Drawable combineValues(Drawable x, Drawable y) {
      return AlgorithmUtil.addValues(x, y);
   }

   @Override
   protected final MathValue combineStrings(StringValue x, StringValue y) {
      return x.concat(y);
   }

   /**
    * Left empty, so setDirty calls have no effect on this node.
    */
   @Override
   public final void setDirty(boolean t) {
   }

   @Override
   protected final MathValue emptyResult() {
      return ZERO;
   }
}

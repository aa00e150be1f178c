/*
 * Gives IndexedFoldFunction the sum rules for the three-argument form. Values are added through
 * AlgorithmUtil.addValues, strings concatenated, and ZERO is the empty result.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.MathValue;
import de.telnetec.math.Drawable;

@CindyScriptFunction(names = "sum", arity = 3)
public class SumTripleFunction extends IndexedFoldFunction {
   public SumTripleFunction(CindyScriptCompiler compiler) {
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
    * Empty, so marking this node dirty or clean changes nothing.
    */
   @Override
   public final void setDirty(boolean t) {
   }

   @Override
   protected final MathValue emptyResult() {
      return ZERO;
   }
}

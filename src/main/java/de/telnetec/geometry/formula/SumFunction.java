/*
 * Supplies the combining rules for one-argument sum to FoldFunction. Values are added with
 * AlgorithmUtil.addValues, strings are joined with concat, and an empty input produces ZERO.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.MathValue;
import de.telnetec.math.Drawable;

@CindyScriptFunction(names = "sum", arity = 1)
public class SumFunction extends FoldFunction {
   public SumFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   protected final Drawable combineValues(Drawable x, Drawable y) {
      return AlgorithmUtil.addValues(x, y);
   }

   /**
    * Strings are combined with concat.
    */
   @Override
   protected final MathValue combineStrings(StringValue x, StringValue y) {
      return x.concat(y);
   }

   @Override
   protected final MathValue emptyResult() {
      return ZERO;
   }
}

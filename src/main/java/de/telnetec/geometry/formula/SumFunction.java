package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.MathValue;
import de.telnetec.math.Drawable;

/**
 * One-argument sum over a list.
 */
@CindyScriptFunction(names = "sum", arity = 1)
public class SumFunction extends FoldFunction {
   public SumFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   protected final Drawable combineMatrix(Drawable x, Drawable y) {
      return AlgorithmUtil.addValues(x, y);
   }

   /**
    * Strings are combined with concat2.
    */
   @Override
   protected final MathValue combineVectors(StringValue x, StringValue y) {
      return x.concat2(y);
   }

   @Override
   protected final MathValue emptyResult() {
      // An empty list gives ZERO.
      return ZERO;
   }
}

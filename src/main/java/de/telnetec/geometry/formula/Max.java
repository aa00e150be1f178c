/*
 * Single-argument script function max. It supplies AlgorithmUtil.maxValues as the pairwise
 * combining step of FoldFunction's fold.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.Drawable;

@CindyScriptFunction(names="max", arity=1)
public class Max extends FoldFunction {
    public Max(CindyScriptCompiler compiler) {
      super(compiler);
    }

    @Override
    protected final Drawable combineValues(Drawable src, Drawable dest) {
      return AlgorithmUtil.maxValues(src,
        dest);
    }
}

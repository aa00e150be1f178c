/*
 * Two-argument form of script function max. It supplies AlgorithmUtil.maxValues as
 * FoldWithInitFunction's pairwise step and overrides setDirty to do nothing, so calls to it are
 * ignored.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.Drawable;

@CindyScriptFunction(names="max", arity=2)
public class MaxTwoArg extends FoldWithInitFunction implements FormulaContainer {
    public MaxTwoArg(CindyScriptCompiler compiler) {
      super(compiler);
    }

    @Override protected final Drawable combineValues(Drawable src, Drawable dest) {
      return AlgorithmUtil.maxValues(src,
        dest);
    }
    @Override public final void setDirty(boolean b) {
    }
}

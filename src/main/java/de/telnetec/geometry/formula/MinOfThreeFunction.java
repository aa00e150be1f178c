/*
 * Three-argument min built on IndexedFoldFunction, combining values pairwise with
 * AlgorithmUtil.minValues.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.Drawable;

@CindyScriptFunction(names = "min", arity = 3)
public class MinOfThreeFunction extends IndexedFoldFunction {

	public MinOfThreeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	protected final Drawable combineValues(Drawable left, Drawable right) {
		return AlgorithmUtil.minValues(left, right);
	}
	/**
	 * Left empty, so requests to mark this node dirty have no effect.
	 */
	@Override
	public final void setDirty(boolean b) {
	}
}

/*
 * Two-argument min built on FoldWithInitFunction, combining values pairwise with
 * AlgorithmUtil.minValues.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.Drawable;

@CindyScriptFunction(names = "min", arity = 2)
public class MinOfTwoFunction extends FoldWithInitFunction implements
		FormulaContainer {

	public MinOfTwoFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	protected final Drawable combineValues(Drawable left, Drawable right) {
		return AlgorithmUtil.minValues(left, right);
	}

	/**
	 * Empty override: marking this node dirty does nothing, so it keeps no dirty state of its own.
	 */
	@Override
	public final void setDirty(boolean b) {
	}
}

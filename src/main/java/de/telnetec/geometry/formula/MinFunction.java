/*
 * Script function min with one argument: the fold base class reduces it pairwise, keeping the
 * smaller of each two values through AlgorithmUtil.minValues.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.Drawable;

@CindyScriptFunction(names = "min", arity = 1)
public class MinFunction extends FoldFunction {
	public MinFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	protected final Drawable combineValues(Drawable left, Drawable right) {
		return AlgorithmUtil.minValues(left, right);
	}

}

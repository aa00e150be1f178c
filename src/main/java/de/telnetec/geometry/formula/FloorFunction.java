/*
 * Evaluates the single argument and rounds it with AlgorithmUtil.floorValue; when that returns the
 * placeholder, a type mismatch is reported and the placeholder is still returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * floor(x): numbers rounded down, lists entry by entry.
 */
@CindyScriptFunction(names = "floor", arity = 1)
public class FloorFunction extends FormulaNode {

	public FloorFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue r = (MathValue) AlgorithmUtil.floorValue(evaluateArg(args[0]));
		if (r == Placeholder.INSTANCE) {
			reportTypeMismatch();
		}
		return r;
	}
}

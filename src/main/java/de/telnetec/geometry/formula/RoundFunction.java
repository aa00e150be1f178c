/*
 * Passes the evaluated argument to AlgorithmUtil.roundValue; a placeholder result means the input
 * type is unsupported.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * round(x): numbers rounded, lists entry by entry.
 */
@CindyScriptFunction(names = "round", arity = 1)
public class RoundFunction extends FormulaNode {

	public RoundFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue r = (MathValue) AlgorithmUtil.roundValue(evaluateArg(args[0]));
		// The placeholder is still returned after the mismatch is reported, so the caller gets no
		// value.
		if (r == Placeholder.INSTANCE) {
			reportTypeMismatch();
		}
		return r;
	}
}

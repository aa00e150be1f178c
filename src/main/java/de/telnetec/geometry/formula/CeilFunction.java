/*
 * Applies ceil to a script value: Drawable values go to AlgorithmUtil.ceilValue, whose result is
 * returned as a MathValue, while any other value reports a type mismatch and yields Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "ceil", arity = 1)
public class CeilFunction extends FormulaNode {

	public CeilFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {

		MathValue t = evaluateArg(args[0]);

		if (t instanceof Drawable)
			return (MathValue) AlgorithmUtil.ceilValue(t);
		else {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}

	}

}

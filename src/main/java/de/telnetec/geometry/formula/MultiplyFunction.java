/*
 * Evaluates both operands of * or mult, and when each one is a number or a list, passes them to
 * AlgorithmUtil.multiplyValues. Any other type reports a mismatch and gives Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * multiplies two values, each of which is a number or a list
 * 
 * 
 */
@CindyScriptFunction(names = "mult", arity = 2)
@CindyScriptOperator(name = "*", precedence = 100)
public class MultiplyFunction extends FormulaNode {

	public MultiplyFunction(CindyScriptCompiler vm) {
		super(vm);
	}

	@Override
	public final MathValue execute() {
		// If an operand is missing, the call returns before either operand is evaluated.
		if (args[0].isMissing() || args[1].isMissing()) {
			return Placeholder.INSTANCE;
		}
		MathValue a = evaluateArg(args[0]);
		MathValue b = evaluateArg(args[1]);

		if ((a.getType() == MathValue.LIST || a.getType() == MathValue.COMPLEX)
				&& (b.getType() == MathValue.LIST || b.getType() == MathValue.COMPLEX) )
		{
			// All four number/list pairings go to the one helper, and its result is cast to
			// MathValue.
			return (MathValue) AlgorithmUtil.multiplyValues(a, b);
		}
		else {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}

	}
}

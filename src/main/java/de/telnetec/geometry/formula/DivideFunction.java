/*
 * Evaluates both operands, then divide handles the left one: a number is divided directly, a list
 * entry by entry, recursing into nested lists.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * "/": the quotient of two numbers, or of each entry of a list by a number.
 */
@CindyScriptOperator(name = "/", precedence = 100)
public class DivideFunction extends FormulaNode {

	public DivideFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue a = evaluateArg(args[0]);
		MathValue b = evaluateArg(args[1]);
		MathValue r = divide(a, b);
		// A null from divide, even from one bad entry deep in a list, becomes a reported type
		// mismatch and the placeholder.
		if (r == null) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		return r;
	}

	private static MathValue divide(MathValue a, MathValue b) {
		if (b.getType() != COMPLEX) {
			return null;
		}
		if (a.getType() == COMPLEX) {
			return new Complex((Complex) a).dividedBy((Complex) b);
		}
		// Example: [2, [4, 6]] / 2 gives [1, [2, 3]]; a non-number divisor, as in 2 / [1, 2],
		// gives null at once.
		if (a.getType() == LIST) {
			ValueList result = new ValueList();
			for (MathValue e : (ValueList) a) {
				MathValue q = divide(e, b);
				if (q == null) {
					return null;
				}
				result.add(q);
			}
			return result;
		}
		return null;
	}
}

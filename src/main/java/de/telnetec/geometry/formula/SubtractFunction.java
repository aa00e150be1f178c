/*
 * Implements sub and the binary and unary minus for complex numbers and lists; any other
 * combination of types reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "sub", arity = 2)
@CindyScriptOperator(name = "-", precedence = 200)
public class SubtractFunction extends FormulaNode {
	public SubtractFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue v1, v2;
		// A missing left operand means unary minus: a number is negated, and for a list the result
		// is built from v2.copy() multiplied by -1 rather than from v2 itself.
		if (args[0].isMissing()) {
			v2 = evaluateArg(args[1]);
			if (v2.getType() == COMPLEX) {
				Complex result = new Complex();
				result.assign((Complex) v2).negate();
				return result;
			} else if (v2.getType() == LIST) {
				ValueList result = (ValueList) v2.copy();
				result.multiplyBy(Complex.MINUS_ONE);
				return result;
			}
		} else {
			v1 = evaluateArg(args[0]);
			v2 = evaluateArg(args[1]);
			if (v1.getType() == COMPLEX && v2.getType() == COMPLEX) {
				Complex result = new Complex();
				result.setDifference((Complex) v1, (Complex) v2);
				return result;
			} else if (v1.getType() == LIST
					&& v2.getType() == LIST) {
				// Both operands must be lists here, so a list minus a number falls through to the
				// mismatch report.
				return ValueList.subtract((ValueList) v1, (ValueList) v2);
			}
		}
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}

}

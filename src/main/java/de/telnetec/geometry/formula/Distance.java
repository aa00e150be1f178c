package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec2;

/**
 * The CindyScript dist() function.
 */
@CindyScriptFunction(names = "dist", arity = 2)
public class Distance extends FormulaNode {
	public Distance(CindyScriptCompiler compiler) {
		super(compiler);
		new Vec2();
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing() || args[1].isMissing()) {
			return de.telnetec.math.Placeholder.INSTANCE;
		}
		var v1 = evaluateArg(args[0]);
		var v2 = evaluateArg(args[1]);

		// For two lists the result is the square root of the sum of the squared elementwise
		// differences; [0,0] with [3,4] gives
		// sqrt(9+16) = 5.
		if (v1.getType() == LIST && v2.getType() == LIST) {
			var count = ValueList.subtract((ValueList) v1, (ValueList) v2);
			var result = new Complex();
			// If subtract does not return a list, the placeholder is returned.
			if (count.getType() == LIST) {
				result.setReal(((ValueList) count).normSquared());
				result.sqrt();
				return result;
			} else {
				return de.telnetec.math.Placeholder.INSTANCE;
			}
		} else if (v1.getType() == COMPLEX && v2.getType() == COMPLEX) {
			// For two numbers the real part becomes |v1 - v2|; 1+i and 4+5i give |-3-4i| = 5.
			var result = new Complex();
			result.assign((Complex) v1);
			result.subtract((Complex) v2);
			result.setReal(result.magnitude());
			return result;
		} else {
			reportTypeMismatch();
			return de.telnetec.math.Placeholder.INSTANCE;
		}
	}
}

package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * abs(x): the modulus of a number, the Euclidean norm of a vector.
 */
@CindyScriptFunction(names = "abs", arity = 1)
public class AbsFunction extends FormulaNode {

	public AbsFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		return norm(this, evaluateArg(args[0]));
	}

	/** The modulus of a number or the Euclidean norm of a vector of numbers; else node.reportTypeMismatch() and a placeholder. */
	static MathValue norm(FormulaNode node, MathValue v) {
		if (v.getType() == COMPLEX) {
			return new Complex(Math.sqrt(((Complex) v).normSquared()));
		}
		if (v.getType() == LIST) {
			double sum = 0;
			for (MathValue e : (ValueList) v) {
				if (e.getType() != COMPLEX) {
					node.reportTypeMismatch();
					return Placeholder.INSTANCE;
				}
				sum += ((Complex) e).normSquared();
			}
			return new Complex(Math.sqrt(sum));
		}
		node.reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
}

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
		MathValue v = evaluateArg(args[0]);
		if (v.getType() == 2) {
			return new Complex(Math.sqrt(((Complex) v).normSquared()));
		}
		if (v.getType() == 14) {
			double sum = 0;
			for (MathValue e : (ValueList) v) {
				if (e.getType() != 2) {
					isInMacro();
					return Placeholder.INSTANCE;
				}
				sum += ((Complex) e).normSquared();
			}
			return new Complex(Math.sqrt(sum));
		}
		isInMacro();
		return Placeholder.INSTANCE;
	}
}

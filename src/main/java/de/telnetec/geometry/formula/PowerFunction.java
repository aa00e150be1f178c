package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * "^": a number raised to a number; real for a real base that is not negative or a whole
 * exponent, complex otherwise (exp(b log a)).
 */
@CindyScriptOperator(name = "^", precedence = 50)
public class PowerFunction extends FormulaNode {

	public PowerFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue a = evaluateArg(args[0]);
		MathValue b = evaluateArg(args[1]);
		if (a.getType() != COMPLEX || b.getType() != COMPLEX) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		Complex x = (Complex) a;
		Complex y = (Complex) b;
		if (x.im == 0 && y.im == 0 && (x.re >= 0 || y.re == Math.rint(y.re))) {
			return new Complex(Math.pow(x.re, y.re));
		}
		if (x.re == 0 && x.im == 0) {
			return new Complex(0.0);
		}
		Complex log = new Complex().setLog(x);
		return new Complex().setExp(log.multiply(y));
	}
}

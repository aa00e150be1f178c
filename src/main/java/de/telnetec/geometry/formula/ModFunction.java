/*
 * Computes a floored modulo separately on the real and imaginary parts of two complex numbers,
 * then snaps any part within 1e-10 of an integer to that integer.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "mod", arity = 2)
public class ModFunction extends FormulaNode {
	public ModFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;
		if (args[1].isMissing())
			return Placeholder.INSTANCE;
		MathValue v1 = evaluateArg(args[0]);
		MathValue v2 = evaluateArg(args[1]);

		if (v1.getType() == COMPLEX && v2.getType() == COMPLEX) {
			Complex c = new Complex();

			double r1x = ((Complex) v1).re;
			double r1y = ((Complex) v1).im;
			double r2x = ((Complex) v2).re;
			double r2y = ((Complex) v2).im;

			// The result takes the divisor's sign: mod(-7, 3) is -7 - floor(-7/3)*3 = -7 + 9 = 2.
			r1x = r1x - Math.floor(r1x / r2x) * r2x;
			r1y = r1y - Math.floor(r1y / r2y) * r2y;

			// For real inputs the imaginary part is 0 - floor(0/0)*0, which is NaN; snapToInteger
			// maps it to 0 because floor(NaN) never equals itself and Math.round(NaN) is 0.
			c.set(snapToInteger(r1x), snapToInteger(r1y));

			return c;

		}
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}

	private double epsilon = 1e-10;

	private double snapToInteger(double r) {
		// The two floors differ only when an integer lies within epsilon of r, so 2.99999999999
		// rounds to 3.
		if (Math.floor(r + epsilon) != Math.floor(r - epsilon)) {
			return Math.round(r);
		}
		return r;
	}
}

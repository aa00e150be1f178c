/*
 * Script function crossratio over four arguments. It accepts either four complex numbers or four
 * points given as lists, and maps each point to a complex number first. Any other combination
 * reports a type mismatch and yields the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "crossratio", arity = 4)
public class CrossRatioFunction extends FormulaNode {

	public CrossRatioFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Scratch values for the point case, refilled on every call; the result itself is always a new
	 * Complex.
	 */
	private Complex a = new Complex();
	private Complex b = new Complex();
	private Complex c = new Complex();
	private Complex d = new Complex();

	@Override
	public final MathValue execute() {
		// All four arguments are evaluated before any type test, so a mismatch is reported only
		// after every argument has run.
		MathValue ma = evaluateArg(args[0]);
		MathValue mb = evaluateArg(args[1]);
		MathValue mc = evaluateArg(args[2]);
		MathValue md = evaluateArg(args[3]);

		// four complex numbers
		if (ma.getType() == COMPLEX
				&& mb.getType() == COMPLEX
				&& mc.getType() == COMPLEX
				&& md.getType() == COMPLEX) {
			Complex e = new Complex();
			e.setCrossRatio((Complex) ma, (Complex) mb, (Complex) mc, (Complex) md);
			return e;
		}

		// four points given as lists
		if (ma.getType() == LIST
				&& mb.getType() == LIST
				&& mc.getType() == LIST
				&& md.getType() == LIST
				&& ((ValueList) ma).isPoint()
				&& ((ValueList) mb).isPoint()
				&& ((ValueList) mc).isPoint()
				&& ((ValueList) md).isPoint()) {
			Complex e = new Complex();
			Vec va = ((ValueList) ma).toVec();
			// Each point vector becomes one complex number with re = realX − imagY and im = realY
			// + imagX. A point (2, 3) with zero imaginary parts gives 2 + 3i.
			a.set(va.realX - va.imagY, va.realY + va.imagX);
			Vec vb = ((ValueList) mb).toVec();
			b.set(vb.realX - vb.imagY, vb.realY + vb.imagX);
			Vec vc = ((ValueList) mc).toVec();
			c.set(vc.realX - vc.imagY, vc.realY + vc.imagX);
			Vec vd = ((ValueList) md).toVec();
			d.set(vd.realX - vd.imagY, vd.realY + vd.imagX);
			e.setCrossRatio(a, b, c, d);
			return e;
		}

		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}

}

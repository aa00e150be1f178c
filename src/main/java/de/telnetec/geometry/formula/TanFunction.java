/*
 * Computes the complex tangent as sin(z) / cos(z) for the tan script function.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

/**
 * returns the tangent of a complex value.
 */
@CindyScriptFunction(names = "tan", arity = 1)
public class TanFunction extends ComplexUnaryFunction {

	public TanFunction(CindyScriptCompiler comp) {
		super(comp);
	}

	@Override
	final void apply(Complex r, Complex z) {
		// Uses the shared scratch values Complex.workA and workB, so each call overwrites whatever
		// they held.
		Complex.workA.setSin(z);
		Complex.workB.setCos(z);
		r.setQuotient(Complex.workA, Complex.workB);

	}

}

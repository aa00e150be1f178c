/*
 * Registers "exp" as a one-argument complex function whose apply writes the complex exponential of
 * a into res.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(names = "exp", arity = 1)
public class ExpFunction extends ComplexUnaryFunction {

	public ExpFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	final void apply(Complex res, Complex a) {
		res.setExp(a);
	}
}

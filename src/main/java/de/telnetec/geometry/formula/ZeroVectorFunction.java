/*
 * Script function that returns a list of Complex zeros whose length is the truncated real part of
 * its one argument, e.g. 3.9 gives three zeros.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "zerovector", arity = 1)
public class ZeroVectorFunction extends FormulaNode {

	public ZeroVectorFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue u = args[0].execute();
		if (u.getType() != COMPLEX) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		ValueList list = new ValueList();
		int len = (int) ((Complex) u).re;
		// A length below 1 gives Placeholder rather than an empty list.
		if (len <= 0)
			return Placeholder.INSTANCE;
		for (int i = 1; i <= len; i++)
			list.add(new Complex(0.0));
		return list;
	}
}

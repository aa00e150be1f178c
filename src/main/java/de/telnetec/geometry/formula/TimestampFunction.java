/*
 * Returns System.currentTimeMillis, the milliseconds since the Unix epoch, as the real part of a
 * complex number.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

/**
 * returns the current time in milliseconds
 * 
 * 
 */
@CindyScriptFunction(names = "timestamp")
public class TimestampFunction extends FormulaNode {

	public TimestampFunction(CindyScriptCompiler vm) {
		super(vm);
	}

	@Override
	public final MathValue execute() {
		// A new Complex is made on each call, so earlier results keep their values, and a double
		// holds current millisecond counts exactly.
		return new Complex(System.currentTimeMillis());
	}
}

/*
 * Supplies <= to ComparisonBase: real parts only for numbers, and compareTo for strings, so "Z" <=
 * "a" holds.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(name = "<=", precedence = 300)
public class LessOrEqual extends ComparisonBase {
	public LessOrEqual(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	final boolean compareNumbers(Complex c1, Complex c2) {
		return c1.re <= c2.re;
	}

	@Override
	final boolean compareStrings(String s1, String s2) {
		return s1.compareTo(s2) <= 0;
	}
}

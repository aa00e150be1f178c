/*
 * Implements the script operator < at precedence 300. Numbers compare by real part only, so
 * imaginary parts are ignored, and strings compare by String.compareTo.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptOperator(name="<", precedence=300)
public class LessThan extends ComparisonBase {

	public LessThan(CindyScriptCompiler compiler) {
      super(compiler);
	}
    @Override
    final boolean compareNumbers(Complex c1, Complex c2) {
        if (c1.re < c2.re) {
            return true;
        }
        return false;
    }
    @Override
    final boolean compareStrings(String s1, String s2) {
        if (s1.compareTo(s2) < 0) {
            return true;
        }
        return false;
    }
}

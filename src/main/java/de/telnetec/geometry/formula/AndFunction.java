/*
 * Implements the script function "and", also written as the infix "&" at precedence 350, as the
 * conjunction of two Bool operands.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

@CindyScriptFunction(names = "and", arity = 2)
@CindyScriptOperator(name = "&", precedence = 350)
public class AndFunction extends BooleanBinaryOperator {

	public AndFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	final boolean apply(Bool a1, Bool a2) {
		// Both operands arrive already evaluated.
		return a1.value & a2.value;
	}
}

/*
 * Boolean binary operator that is true when exactly one of its two operands is true.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

@CindyScriptFunction(names = "xor", arity = 2)
public class XorFunction extends BooleanBinaryOperator {

	public XorFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	final boolean apply(Bool operand1, Bool operand2) {
		return operand1.value != operand2.value;
	}
}

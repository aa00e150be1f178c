/*
 * Implements the script operator "==" at precedence 300. When both operands are present it
 * executes them left then right and returns a new Bool holding the result of
 * ValueComparisons.equalValues.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptOperator(name = "==", precedence = 300)
public class EqualsOperator extends FormulaNode {

	public EqualsOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		// A missing operand on either side yields the placeholder before anything is executed.
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		if (args[1].isMissing()) {
			return Placeholder.INSTANCE;
		}
		MathValue left = args[0].execute();
		MathValue right = args[1].execute();

		Bool result;
		result = new Bool();
		result.value = ValueComparisons.equalValues(left, right);
		return (result);
	}

}

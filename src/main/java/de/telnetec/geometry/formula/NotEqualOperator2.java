/*
 * Implements the != operator. It executes both operands directly and returns a new Bool holding
 * the negation of ValueComparisons.equalValues; a missing operand yields the placeholder instead.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptOperator(name = "!=", precedence = 350)
public class NotEqualOperator2 extends FormulaNode {

	public NotEqualOperator2(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;
		if (args[1].isMissing())
			return Placeholder.INSTANCE;

		MathValue v0 = args[0].execute();
		MathValue v1 = args[1].execute();

		Bool result = new Bool();
		result.value = !ValueComparisons.equalValues(v0, v1);

		return result;
	}

}

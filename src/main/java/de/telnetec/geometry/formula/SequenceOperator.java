package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * ";": runs the statement on the left, then the one on the right, and gives the value of the
 * right one (of the left one when nothing follows the ";").
 */
@CindyScriptOperator(name = ";", precedence = 1000)
public class SequenceOperator extends FormulaNode {

	public SequenceOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue v = args[0].execute();
		if (args[1].isMissing() || isAborted()) {
			return v;
		}
		return args[1].execute();
	}
}

package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

final class UnknownFunction
	extends
		FormulaNode {
	private String functionName;

	public UnknownFunction(CindyScriptCompiler compiler, final String q) {
		super(compiler);
		functionName = q;
	}

	/**
	 * Each evaluation passes the message to warn and yields Placeholder.INSTANCE instead
	 * of throwing.
	 */
	public final MathValue execute() {
		warn("Unknown function: " + functionName);

		return Placeholder.INSTANCE;
	}
}

/*
 * Holds one name=value argument: argName is its name and args[0] is its expression.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

public final class NamedArgument extends FormulaNode {
	public NamedArgument(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return (Placeholder.INSTANCE);
		value = args[0].execute();
		return value;
	}

	/**
	 * Runs the expression again on each call, without the missing-argument check or storing the
	 * result in value.
	 */
	public final MathValue evaluateArgument() {
		return args[0].execute();
	}

	String argName;
	private MathValue value;
}

package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * println(x): writes the value to the script output as a line of its own.
 */
@CindyScriptFunction(names = "println", arity = 1)
public class PrintlnFunction extends FormulaNode {

	public PrintlnFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public MathValue execute() {
		MathValue v = args[0].execute();
		compiler.getSettings().appendLine(v.getLabel());
		return v;
	}
}

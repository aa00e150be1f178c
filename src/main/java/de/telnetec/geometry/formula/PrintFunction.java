package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * print(x): writes the value to the script output, without ending the line.
 */
@CindyScriptFunction(names = "print", arity = 1)
public class PrintFunction extends FormulaNode {

	public PrintFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public MathValue execute() {
		MathValue v = args[0].execute();
		compiler.getSettings().appendInline(v.getLabel());
		return v;
	}
}

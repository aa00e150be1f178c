/*
 * Empties the compiler's symbol table, so every entry stored there before is removed, and returns
 * Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "clear")
public class ClearFunction extends FormulaNode {

	public ClearFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {

		compiler.symbolTable.clear();
		return Placeholder.INSTANCE;
	}
}

/*
 * Under the names clrscr and clearlayer, empties the draw buffer the compiler currently returns
 * and answers Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = { "clrscr", "clearlayer" })
public class ClearLayerFunction extends FormulaNode {
	
	public ClearLayerFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		compiler.getDrawBuffer().clear();
		return Placeholder.INSTANCE;
	}
}

/*
 * Broadcasts empty text through the compiler's settings and returns Placeholder; it takes no
 * arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "clearconsole")
public class ClearConsoleFunction extends FormulaNode {

	public ClearConsoleFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		compiler.getSettings().broadcastText("");
		return Placeholder.INSTANCE;
	}
}

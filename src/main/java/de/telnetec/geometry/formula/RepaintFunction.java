/*
 * A script function with no arguments that asks the compiler's document to repaint, then returns
 * the placeholder because it has no result value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * repaint(): redraws the views of the document.
 */
@CindyScriptFunction(names = "repaint")
public class RepaintFunction extends FormulaNode {

	public RepaintFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		compiler.getDocument().repaint();
		return Placeholder.INSTANCE;
	}
}

/*
 * Handles screenbounds(), returning whatever the document's port manager computes as its bounds.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "screenbounds")
public class ScreenBoundsFunction extends FormulaNode {

	public ScreenBoundsFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		return compiler.getDocument().ports.computeBounds();
	}

}

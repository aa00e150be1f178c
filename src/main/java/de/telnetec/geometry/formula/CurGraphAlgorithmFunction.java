/*
 * Script function curgraphalgorithm. Each call wraps the document's current graph algorithm in a
 * new GraphAlgorithmValue, and the node describes itself by its label rather than by its formula
 * text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "curgraphalgorithm")
public class CurGraphAlgorithmFunction extends FormulaNode {

	public CurGraphAlgorithmFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		return new GraphAlgorithmValue(this, this.compiler.getDocument().getGraphAlgorithm());
	}

	@Override
	public final String describe(ExpressionFormatter rf) {
		return getLabel();
	}

}

package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * The CindyScript determinant function.
 */
@CindyScriptFunction(names = "det", arity = 1)
public class Determinant extends FormulaNode {
	public Determinant(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		// A missing argument yields the placeholder without being evaluated.
		if (this.args[0].isMissing()) {
			return de.telnetec.math.Placeholder.INSTANCE;
		}
		var list = this.args[0].execute().asList();
		// Only a type-14 value reaches determinant(); anything else falls
		// through to the placeholder.
		if (list.getType() == LIST) {
			return list.determinant();
		}
		
		reportTypeMismatch();
		return de.telnetec.math.Placeholder.INSTANCE;
	}
}

/*
 * Script loop that evaluates args[1] while args[0] is nonzero; it returns the last body value, or
 * Placeholder if the body never ran.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "while", arity = 2)
public class WhileFunction extends FormulaNode {

	public WhileFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue condition = args[0].execute();
		MathValue r = Placeholder.INSTANCE;
		// isAborted is checked on every pass, so a condition that stays true can still be stopped.
		while (condition.isNonZeroApprox() && !isAborted()) {
			r = args[1].execute();
			condition = args[0].execute();
		}
		return r;
	}
}

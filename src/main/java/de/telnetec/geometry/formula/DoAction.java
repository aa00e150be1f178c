/*
 * Runs a named action of the document's mode factory: the argument's CindyScript text selects the
 * action, which is executed on the active port when one is found, and the placeholder is returned
 * in every case.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * The CindyScript doaction() function.
 */
@CindyScriptFunction(names = "doaction", arity = 1)
public class DoAction extends FormulaNode {
	public DoAction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (isAborted()) {
			return de.telnetec.math.Placeholder.INSTANCE;
		}
		var id = args[0].execute();
		var doc = compiler.getDocument();
		var factory = doc.modeFactory;
		var action = factory.getAction(id.toCindy());
		if (action != null) {
			action.execute(doc.getActivePort(), false);
		}
		return de.telnetec.math.Placeholder.INSTANCE;
	}
}

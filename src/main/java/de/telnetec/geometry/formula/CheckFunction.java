/*
 * Asks the document's current widget instance to remove its unused resources; without an instance
 * nothing is done, and every path returns Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.CindyWidgetInstance;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.Dispatcher;

@CindyScriptFunction(names = "check")
public class CheckFunction extends FormulaNode {

	public CheckFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		Dispatcher d = compiler.getDocument();
		CindyWidgetInstance cwi = d.getWidgetSettings().getInstance();
		if (cwi == null)
			return Placeholder.INSTANCE;
		cwi.removeUnusedResources();
		return Placeholder.INSTANCE;

	}

}

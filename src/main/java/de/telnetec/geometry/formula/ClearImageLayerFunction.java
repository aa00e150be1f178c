/*
 * Looks at the argument as written and never evaluates it: a variable reference has its values
 * cleared, anything else is ignored, and Placeholder is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "clear", arity = 1)
public class ClearImageLayerFunction extends FormulaNode {

	public ClearImageLayerFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0] instanceof VariableRef) {
			VariableRef variableRef = (VariableRef) args[0];
			variableRef.clearValues();
		}
		return Placeholder.INSTANCE;
	}
}

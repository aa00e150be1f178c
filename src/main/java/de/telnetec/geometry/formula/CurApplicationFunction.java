/*
 * Script function curapplication with no arguments; each call wraps the instance from
 * Application.getInstance() in a new ApplicationValue, with this node as owner.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "curapplication")
public class CurApplicationFunction extends FormulaNode {

	public CurApplicationFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		return new ApplicationValue(this, Application.getInstance());
	}
}

package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * regional(a, b, ...): inside a user function, gives the variables fresh values that the function's
 * own calls see too. Each variable goes on the term stack above the function, which puts its old
 * value back when it returns. Outside any function the variables stay as they are.
 */
@CindyScriptFunction(names = "regional")
public class RegionalFunction extends FormulaNode {

	public RegionalFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (compiler.termStack.isEmpty()) {
			return Placeholder.INSTANCE;
		}
		for (Formula arg : args) {
			if (arg.getType() == VAR) {
				VariableRef vref = (VariableRef) arg;
				vref.pushDefault();
				compiler.pushTerm(vref);
			}
		}
		return Placeholder.INSTANCE;
	}
}

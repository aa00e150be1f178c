package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * if(condition, then, else): evaluates the second argument when the condition is true, the third
 * when it is false.
 */
@CindyScriptFunction(names = "if", arity = 3)
public class IfElseFunction extends IfFunction {

	public IfElseFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		Boolean c = condition();
		if (c == null) {
			return Placeholder.INSTANCE;
		}
		return c ? args[1].execute() : args[2].execute();
	}
}

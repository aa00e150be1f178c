package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * if(condition, then): evaluates the second argument when the condition is true.
 */
@CindyScriptFunction(names = "if", arity = 2)
public class IfFunction extends FormulaNode {

	public IfFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/** The value of the condition; anything but a boolean is reported. */
	final Boolean condition() {
		MathValue c = args[0].execute();
		if (c.getType() == BOOL) {
			return ((Bool) c).value;
		}
		if (!c.isMissing()) {
			reportTypeMismatch();
		}
		return null;
	}

	@Override
	public MathValue execute() {
		Boolean c = condition();
		if (c != null && c) {
			return args[1].execute();
		}
		return Placeholder.INSTANCE;
	}
}

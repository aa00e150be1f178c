/*
 * Evaluates its argument and wraps the value's toLatex text in a new string value. If the value is
 * missing, a type mismatch is reported and Placeholder is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * returns the LaTeX form of a value
 * 
 * 
 */
@CindyScriptFunction(names = "texform", arity = 1)
public class TexFormFunction extends FormulaNode {

	public TexFormFunction(CindyScriptCompiler vm) {
		super(vm);
	}

	@Override
	public final MathValue execute() {
		// A missing argument returns Placeholder without reporting a mismatch.
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		MathValue a = evaluateArg(args[0]);
		if (!a.isMissing()) {
			StringValue result = newStringValue();
			result.value = a.toLatex();
			return result;
		} else {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
	}

}

/*
 * Formats its argument as text, using the document's observers, and returns it as a new string
 * value. A missing value reports a mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * returns the textual representation of a value
 * 
 */
@CindyScriptFunction(names = "text", arity = 1)
public class TextFunction extends FormulaNode {

	public TextFunction(CindyScriptCompiler vm) {
		super(vm);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		MathValue a = evaluateArg(args[0]);
		// The argument is evaluated once to check for a missing value and executed again for
		// formatting, so its expression runs twice.
		if (!a.isMissing()) {
			StringValue result = newStringValue();
			result.value = args[0].execute().format(
					compiler.getDocument().observers);
			return result;
		} else {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
	}
}

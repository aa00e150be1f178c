/*
 * Passes a list argument to the draw buffer as the text color and returns that list. Any other
 * type reports a mismatch and gives Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * sets the color used for drawing text
 * 
 * 
 */
@CindyScriptFunction(names = "textcolor", arity = 1)
public class TextColorFunction extends FormulaNode {

	public TextColorFunction(CindyScriptCompiler vm) {
		super(vm);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		MathValue a = args[0].execute();
		if (a.getType() == MathValue.LIST) {
			// The color is set on the compiler's shared draw buffer, where it stays for the text
			// drawn after this call.
			compiler.getDrawBuffer().setTextColorFrom((ValueList) a);
			return a;
		} else {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
	}

}

/*
 * Sets the draw buffer's text size from a number argument and returns that argument. Any other
 * type reports a mismatch and gives Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * specifies the size the text will be drawn on screen
 * 
 */
@CindyScriptFunction(names = "textsize", arity = 1)
public class TextSizeFunction extends FormulaNode {

	public TextSizeFunction(CindyScriptCompiler vm) {
		super(vm);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		MathValue a = args[0].execute();
		if (a.getType() == MathValue.COMPLEX) {
			Complex c = (Complex) a;
			// Only the real part is used, so 3+2i sets the size to 3.
			compiler.getDrawBuffer().setTextSize(c.re);
			return a;
		} else {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
	}

}

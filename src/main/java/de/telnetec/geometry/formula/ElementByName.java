/*
 * Looks up a drawing element by its argument's string value and returns it; an unknown name
 * returns the placeholder, and any other argument type reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "element", arity = 1)
public class ElementByName extends FormulaNode {
	public ElementByName(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue name = Formula.evaluateArg(args[0]);

		if (name.getType() == 13) {
			PGElement ge = compiler.getDrawingModel().getElement(
					((StringValue) name).value);
			if (ge != null)
				return ge;
			else
				return Placeholder.INSTANCE;
		}

		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
}

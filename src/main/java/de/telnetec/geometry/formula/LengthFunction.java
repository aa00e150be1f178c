package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * length(x): the number of entries of a list, of characters of a string.
 */
@CindyScriptFunction(names = "length", arity = 1)
public class LengthFunction extends FormulaNode {

	public LengthFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue v = args[0].execute();
		if (v.getType() == LIST) {
			return new Complex(((ValueList) v).size());
		}
		if (v.getType() == 13) {
			return new Complex(((StringValue) v).value.length());
		}
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
}

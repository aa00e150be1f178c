/*
 * Selects the draw buffer given by a complex argument, empties it and returns the argument; any
 * other argument type reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = { "clearlayer", "emptylayer" }, arity = 1)
public class ClearLayer extends FormulaNode {
	public ClearLayer(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue bufferIndex = args[0].execute();

		if (bufferIndex.getType() == COMPLEX) {
			Complex index = (Complex) bufferIndex;

			// The real part is truncated, so 2.7 selects buffer 2, and selecting comes before the
			// clear.
			compiler.setBufferIndex((int) index.re);
			compiler.getDrawBuffer().clear();
			return index;
		}

		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
}

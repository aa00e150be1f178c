/*
 * Converts its argument to a list and returns that list's diagonal(); a non-list result reports a
 * type mismatch, and a missing argument returns the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "eigenvalues", arity = 1)
public class Eigenvalues extends FormulaNode {
	public Eigenvalues(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;

		ValueList matrix = args[0].execute().toList();


		if (matrix.getType() == LIST){
			return matrix.diagonal();
					
		}

		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
}

/*
 * Moves a construction element to a position given as a number or a list, and returns that
 * position whether or not a move happened.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "moveto", arity = 2)
public class MoveToFunction extends FormulaNode {
	private MathValue position;
	
	public MoveToFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;
		if (args[1].isMissing())
			return Placeholder.INSTANCE;
		position = evaluateArg(args[1]);
		// The element runs directly rather than through evaluateArg; only a result with type code
		// 11, which is cast to PGElement, is moved, and any other kind is passed over without a
		// warning.
		MathValue element = args[0].execute();
		Construction2 c = compiler.getDrawingModel();
		if (element.getType() == 11) {
			if (position.getType() == COMPLEX) {
				((PGElement) element).applyComplex((Complex) position, c);
			} else if (position.getType() == LIST) {
				((PGElement) element).applyList(((ValueList) position), c);
			} else {
				compiler.getSettings().warn("moveto: the position must be a number or a list");
			}
		}
		return position;
	}
}

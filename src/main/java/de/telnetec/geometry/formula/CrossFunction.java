/*
 * Script function cross. It reads both arguments as lists, converts them to vectors and returns
 * their cross product as a new list, whose mode is derived from the operands' modes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "cross", arity = 2)
public class CrossFunction extends FormulaNode {

	public CrossFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Scratch vector overwritten on each call; the returned list is built from it by toFormula.
	 */
	private Vec crossVector = new Vec(0.0, 0.0, 0.0);

	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) return Placeholder.INSTANCE;
		if (args[1].isMissing()) return Placeholder.INSTANCE;
		final MathValue ma, mb;
		ma = evaluateAsList(args[0]);
		mb = evaluateAsList(args[1]);
		// If either argument cannot be read as a list, a type mismatch is reported and the
		// placeholder is returned.
		if (ma.isMissing() || mb.isMissing()) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		ValueList a = (ValueList) ma;
		ValueList b = (ValueList) mb;
		Vec va = a.toVec();
		Vec vb = b.toVec();
		// When toVec gives null for either list, the placeholder comes back without a mismatch
		// report.
		if (va != null && vb != null) {
			crossVector.setCrossProduct(va, vb);
			ValueList vn = crossVector.toFormula();
			// Mixed modes, or modes other than 1 and 2, leave the result at mode 0.
			vn.mode = 0;
			// two operands of mode 1 give mode 2, two of mode 2 give mode 1
			if (a.mode == 1 && b.mode == 1) vn.mode = 2;
			if (a.mode == 2 && b.mode == 2) vn.mode = 1;
			return vn;
		} else return Placeholder.INSTANCE;
	}

}

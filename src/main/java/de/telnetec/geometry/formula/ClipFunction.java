/*
 * Sets a clip on the compiler's draw buffer, either from a shape value or from a list of points,
 * using the mode chosen by the named argument mode, or intersect when none is given. A value that
 * is neither a shape nor a list reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "clip", arity = 1)
public class ClipFunction extends FormulaNode {

	private Vec[] clipPoints;
	// 0 replace, 1 intersect, 2 union, 3 subtract, 4 invert
	private int clipMode;

	public ClipFunction(CindyScriptCompiler compiler) {
		super(compiler);
		clipPoints = new Vec[15];
		for (int i = 0; i < clipPoints.length; ++i)
			clipPoints[i] = new Vec(0.0, 0.0, 0.0);
		clipMode = 1;
	}

	private Vec scratchVec = new Vec(0.0, 0.0, 0.0);

	@Override
	public final MathValue execute() {

		if (args[0].isMissing())
			return Placeholder.INSTANCE;

		MathValue c = args[0].execute();

		// 19: shape
		if (c.getType() == 19) {
			readMode();
			compiler.getDrawBuffer().clipShape(((ShapeValue) c).shape, clipMode);
			return Placeholder.INSTANCE;
		}

		ValueList li = c.asList();
		// 14: list
		if (li.getType() == LIST) {
			// vl has room for every element, but elements that are neither points nor lists
			// accepted by isVec2 or isVec3 are skipped, so only the first idx entries are filled
			// and passed on.
			Vec[] vl = new Vec[li.size()];
			int idx = 0;
			for (MathValue t : li) {
				boolean ok = false;
				// 11: geometric element
				if (t.getType() == 11 && ((PGElement) t).isPoint()) {
					PGPoint po = (PGPoint) t;
					// Geometric points copy their coordinates unchanged, while list coordinates
					// get their y negated, and isVec3 lists are also normalized with
					// normalizeLargest.
					scratchVec.assign(po.coord);
					ok = true;
				}

				if (t.getType() == LIST && ((ValueList) t).isVec2()) {
					t.copyTo(scratchVec);
					scratchVec.negateY();
					ok = true;
				}
				if (t.getType() == LIST && ((ValueList) t).isVec3()) {
					scratchVec.setFromValueList((ValueList) t);
					scratchVec.negateY();
					scratchVec.normalizeLargest();
					ok = true;
				}
				if (ok)
					vl[idx++] = new Vec(scratchVec);

			}

			readMode();
			compiler.getDrawBuffer().setClip(vl, idx, clipMode);
		} else
			reportTypeMismatch();

		return Placeholder.INSTANCE;
	}

	private void readMode() {
		// The mode is reset to intersect on each call so an earlier mode argument does not carry
		// over; an unknown mode string keeps intersect.
		graphicsSaved = false;
		clipMode = 1;
		for (int i = 0; i < getNamedArgs().size(); i++) {
			NamedArgument na = getNamedArgs().get(i);
			Formula[] fs = na.args;
			String name = na.argName;
			MathValue arg = fs[0].execute();
			// 13: string
			if (name.equals("mode") && arg.getType() == 13) {
				String m = ((StringValue) arg).value;
				if (m.equals("intersect"))
					clipMode = 1;
				if (m.equals("replace"))
					clipMode = 0;
				if (m.equals("union"))
					clipMode = 2;
				if (m.equals("subtract"))
					clipMode = 3;
				if (m.equals("invert"))
					clipMode = 4;
			}
		}
	}
}

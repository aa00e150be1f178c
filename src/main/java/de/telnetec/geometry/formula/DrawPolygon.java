/*
 * Draws one polygon through the entries of a list argument, which may be geometry points,
 * 2-vectors or 3-vectors; any other entry is skipped. Point coordinates are copied as they are,
 * while 2- and 3-vectors get their y component negated. Each accepted entry is stored as its own
 * Vec. The named options size, linesize, alpha, color and linecolor call saveGraphics before
 * changing the draw buffer, and maybeRestoreGraphics runs after the polygon is drawn.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = { "drawpoly", "drawpolygon" }, arity = 1)
public class DrawPolygon extends FormulaNode {
	public DrawPolygon(final CindyScriptCompiler compiler) {
		super(compiler);

		for (int i = 0; i < vertices.length; ++i)
			vertices[i] = new Vec(0., 0., 0.);
	}

	private Vec scratchVec = new Vec(0., 0., 0.);
	private Vec2 scratchVec2 = new Vec2();

	private Vec[] vertices = new Vec[15];

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;

		MathValue pointList = args[0].execute();
		ValueList points = pointList.toList();

		if (points.getType() != LIST) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}

		// The array is sized to the whole list, but only the first pN slots are filled, so skipped
		// entries leave nulls at the end; drawPolygon is given pN as the count.
		Vec[] vertices = new Vec[points.size()];
		int pN = 0;
		for (MathValue mv : points) {
			boolean ok = false;
			if (mv.getType() == 11 && ((PGElement) mv).isPoint()) {
				scratchVec.assign(((PGPoint) mv).coord);
				ok = true;
			}
			if (mv.getType() == LIST && ((ValueList) mv).isVec2()) {
				mv.fillVec(scratchVec);
				scratchVec.negateY();
				ok = true;

			}
			if (mv.getType() == LIST && ((ValueList) mv).isVec3()) {
				scratchVec.setFromValueList((ValueList) mv);
				// A 3-vector goes through normalizeLargest before the y flip.
				scratchVec.normalizeLargest().negateY();
				ok = true;
			}
			if (ok) {
				// A copy is needed because scratchVec is reused for every entry; storing it
				// directly would make all slots share one vector.
				vertices[pN] = new Vec(scratchVec);
				++pN;
			}
		}

		// Cleared before the style options below, each of which calls saveGraphics before it
		// changes the draw buffer.
		graphicsSaved = false;

		for (int k = 0; k < getNamedArgs().size(); ++k) {
			NamedArgument na = getNamedArgs().get(k);
			String name = na.argName;

			// Only the first value of each named argument is used, and a value of the wrong type
			// is ignored without a report.
			MathValue v = na.args[0].execute();

			if (name.equals("size") && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(((Complex) v).re);
			}

			if (name.equals("linesize") && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(((Complex) v).re);
			}

			if (name.equals("alpha") && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setAlpha(((Complex) v).re);
			}

			if (name.equals("color") && v.getType() == LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setLineColorFrom((ValueList) v);
			}

			if (name.equals("linecolor") && v.getType() == LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setLineColorFrom((ValueList) v);
			}
		}

		compiler.getDrawBuffer().drawPolygon(vertices, pN);

		maybeRestoreGraphics();

		return Placeholder.INSTANCE;
	}
}

/*
 * Draws a Euclidean circle from a center list and a numeric radius, with named options styling it
 * first. Numeric options (size, linesize, alpha, dashing, dashtype) and list options (color,
 * linecolor, dashpattern) change the draw buffer after saveGraphics. The center's y is then
 * flipped, the circle is drawn with the real part of the radius, and maybeRestoreGraphics is
 * called. Other argument types report a mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

/**
 * The CindyScript drawcircle() function.
 */
@CindyScriptFunction(names = "drawcircle", arity = 2)
public class DrawCircle extends FormulaNode {
	public DrawCircle(CindyScriptCompiler compiler) {
		super(compiler);
	}

	private Vec center = new Vec(0.0, 0.0, 0.0);

	@Override
	public final MathValue execute() {
		if (args[0].isMissing() || args[1].isMissing()) {
			return de.telnetec.math.Placeholder.INSTANCE;
		}
		var v1 = evaluateArg(args[0]);
		var v2 = evaluateArg(args[1]);

		// Only a list center with a complex radius is drawn, and only the radius's real part is
		// used.
		if (v1.getType() == LIST && v2.getType() == COMPLEX) {

			graphicsSaved = false;
			double dash = 0;
			int dashtype = -1;

			for (int i = 0; i < getNamedArgs().size(); i++) {
				var arg = getNamedArgs().get(i);
				String s = arg.argName;
				final var value = arg.args[0].execute();

				if (value.getType() == COMPLEX) {

					// Unlike draw(), "size" here sets only the line size, and "color" sets only
					// the line color.
					if (s.equals("size")) {
						saveGraphics();
						compiler.getDrawBuffer().setLineSize(((Complex) value).re);
					} else if (s.equals("linesize")) {

						saveGraphics();
						compiler.getDrawBuffer().setLineSize(((Complex) value).re);
					} else if (s.equals("alpha")) {
						saveGraphics();
						compiler.getDrawBuffer().setAlpha(((Complex) value).re);
					} else if (s.equals("dashing")) {
						saveGraphics();
						dash = value.asDouble();
						compiler.getDrawBuffer().setLineDash(dash);
					} else if (s.equals("dashtype")) {
						saveGraphics();
						dashtype = (int) value.asDouble();
						// Truncated to int and then clamped: any value outside 1..4 becomes 0.
						if (dashtype <= 0 || dashtype > 4) {
							dashtype = 0;
						}
						compiler.getDrawBuffer().setDashType(dashtype);
					}

				} else {

					if (s.equals("color") && value.getType() == LIST) {
						saveGraphics();
						compiler.getDrawBuffer().setLineColorFrom((ValueList) value);
					} else if (s.equals("linecolor") && value.getType() == LIST) {
						saveGraphics();
						compiler.getDrawBuffer().setLineColorFrom((ValueList) value);
					} else if (s.equals("dashpattern") && value.getType() == LIST && ((ValueList) value).isNumericList()) {
						saveGraphics();
						var lv = (ValueList) value;
						int j = lv.size();
						// An odd-length pattern gets its first value appended, so [3,1,2] becomes
						// [3,1,2,3].
						if (lv.size() % 2 != 0) {
							j++;
						}
						float[] pattern = new float[j];
						for (int i1 = 0; i1 < lv.size(); i1++) {
							pattern[i1] = (float) ((Complex) lv.get(i1)).re;
						}
						if (lv.size() % 2 != 0) {
							pattern[j - 1] = pattern[0];
						}
						compiler.getDrawBuffer().setDashArray(pattern);
					}
				}
			}
			// Positive dashing with no dashtype option defaults to dash type 2.0.
			if (dash > 0 && dashtype == -1) {
				saveGraphics();
				compiler.getDrawBuffer().setDashType(2.0);
			}

			// The center vector is reused between calls and overwritten here; its y is negated, as
			// draw() does for list coordinates.
			v1.fillVec(center);
			center.negateY();
			compiler.getDrawBuffer().drawEuclideanCircle(center, ((Complex) v2).re);

			maybeRestoreGraphics();
			return de.telnetec.math.Placeholder.INSTANCE;
		} else {
			reportTypeMismatch();
			return de.telnetec.math.Placeholder.INSTANCE;
		}
	}
}

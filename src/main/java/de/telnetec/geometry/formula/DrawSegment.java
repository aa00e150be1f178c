/*
 * Draws a segment between two list arguments after applying named style options. Besides size,
 * linesize, alpha, color and linecolor, it accepts dashing, dashtype and dashpattern, each of
 * which calls saveGraphics before changing the draw buffer. Both endpoints get their y component
 * negated. A third vector is formed from the endpoints after normalizeZ, summed and scaled by
 * normalizeLargest, and is passed to drawSegment with them. maybeRestoreGraphics runs at the end.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "draw", arity = 2)
public class DrawSegment extends FormulaNode {
	public DrawSegment(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	private Vec startPoint = new Vec(0., 0., 0.);
	private Vec endPoint = new Vec(0., 0., 0.);
	private Vec thirdPoint = new Vec(0., 0., 0.);
	private Vec tempVec = new Vec(0., 0., 0.);

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;

		if (args[1].isMissing())
			return Placeholder.INSTANCE;

		MathValue firstMathVal = evaluateArg(args[0]);

		MathValue secondMathVal = evaluateArg(args[1]);
		// Both arguments must be lists; anything else draws nothing.
		if (firstMathVal.getType() != LIST  || secondMathVal.getType() != LIST ) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}

		startPoint.setFromValueList((ValueList) firstMathVal);
		endPoint.setFromValueList((ValueList) secondMathVal);


		graphicsSaved = false;

		// dd holds the last dashing value and dt the last dashtype; -1 means no dashtype option
		// was seen, which the check after the loop relies on.
		double dd = 0;
		int dt = -1;
		for (int k = 0; k < getNamedArgs().size(); ++k) {
			NamedArgument na = getNamedArgs().get(k);
			String name = na.argName;

			MathValue v = na.args[0].execute();

			if (name.equals("size") && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(((Complex) v).re);
			}

			else if (name.equals("linesize") && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(((Complex) v).re);
			}

			else if (name.equals("alpha") && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setAlpha(((Complex) v).re);
			}

			else if (name.equals("color") && v.getType() == LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setLineColorFrom((ValueList) v);
			}

			else if (name.equals("linecolor") && v.getType() == LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setLineColorFrom((ValueList) v);
			}

			else if (name.equals("dashing") && v.getType() == COMPLEX) {
				saveGraphics();
				dd = v.asDouble();
				compiler.getDrawBuffer().setLineDash(dd);
			} else
				if (name.equals("dashtype") && v.getType() == COMPLEX) {
				saveGraphics();
				// The value is truncated, and only 1 through 4 are kept: 3.7 gives 3, while 5.9
				// gives 5 and then 0, as do zero and negatives.
				dt = (int) v.asDouble();
				if (dt > 0 && dt <= 4)
					; // ok.
				else
					dt = 0;
				compiler.getDrawBuffer().setDashType(dt);
			} else
				if (name.equals("dashpattern") && v.getType() == LIST && ((ValueList) v).isNumericList()) {
				saveGraphics();
				ValueList pattern = (ValueList) v;
				int len = pattern.size();
				// An odd-length pattern is padded by repeating its first entry, so [4, 2, 1]
				// becomes [4, 2, 1, 4] and the array length is always even.
				if (pattern.size() % 2 != 0) {
					len++;
				}
				float[] dash_array = new float[len];
				for (int i = 0; i < pattern.size(); ++i) {
					// isNumericList was checked in the condition, so each entry is cast to Complex
					// and only its real part is kept.
					dash_array[i] = (float) ((Complex) pattern.get(i)).re;
				}
				if (pattern.size() % 2 != 0) {
					dash_array[len - 1] = dash_array[0];
				}
				compiler.getDrawBuffer().setDashArray(dash_array);
			}
		}

		// A positive dashing with no dashtype option falls back to dash type 2; dt stays -1 only
		// when dashtype was absent, because any given value becomes 0 to 4.
		if (dd > 0 && dt == -1) {
			compiler.getDrawBuffer().setDashType(2.0);
		}

		startPoint.negateY();
		endPoint.negateY();

		// tempVec and thirdPoint are reused fields, so no vectors are allocated per call; the
		// endpoints are already y-flipped here, so the third vector is built from the flipped
		// values.
		tempVec.assign(startPoint).normalizeZ();
		thirdPoint.assign(endPoint).normalizeZ().add(tempVec).normalizeLargest();

		compiler.getDrawBuffer().drawSegment(startPoint, endPoint, thirdPoint);

		maybeRestoreGraphics();

		return Placeholder.INSTANCE;
	}

}

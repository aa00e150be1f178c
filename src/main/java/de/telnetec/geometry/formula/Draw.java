/*
 * Draws a point, a segment, a circle or a shape given as one CindyScript value, with named
 * arguments styling the drawing. execute applies the style options, evaluates the argument and
 * hands it to drawObject, then finishDraw calls maybeRestoreGraphics. drawObject picks the drawing
 * by value type and list shape: a point element or a two- or three-element list becomes a point or
 * circle op, a two-entry list of drawable points becomes a segment, and a type-19 value is drawn
 * as a shape. The four Vec fields are scratch buffers shared by every drawObject call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.ImageSource;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

/**
 * The CindyScript draw() function.
 */
@CindyScriptFunction(names = "draw", arity = 1)
public class Draw extends FormulaNode {

	public Draw(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Each scratch vector is assigned before it is read in drawObject, so no value carries over
	 * from one draw to the next.
	 */
	private Vec start = new Vec(0.0, 0.0, 0.0);
	private Vec end = new Vec(0.0, 0.0, 0.0);
	private Vec offset = new Vec(0.0, 0.0, 0.0);
	private Vec direction = new Vec(0.0, 0.0, 0.0);

	protected void drawObject(MathValue mathValue) {
		// points
		if (mathValue.getType() == 11 && ((PGElement) mathValue).isPoint()) {
			start.assign(((PGPoint) mathValue).coord);
			compiler.getDrawBuffer().drawPoint(start);

		}
		else if (mathValue.getType() == LIST && ((ValueList) mathValue).isVec2()) {
			// Two-element list coordinates get their y sign flipped before drawing, while point
			// element coordinates are used as stored.
			mathValue.fillVec(start);
			start.negateY();
			compiler.getDrawBuffer().drawPoint(start);
		}
		else if (mathValue.getType() == LIST && ((ValueList) mathValue).isVec3()) {
			var mathVec = ((ValueList) mathValue).toVec();
			start.assign(mathVec);
			// The three-element list is scaled by normalizeLargest before the y flip. Its tag then
			// chooses the drawing: tag 0 or 1 draws a point, tag 2 adds a circle op, and any other
			// tag draws nothing.
			start.normalizeLargest();
			start.negateY();
			if (mathVec.tag == 1 || mathVec.tag == 0) {
				compiler.getDrawBuffer().drawPoint(start);
			}
			if (mathVec.tag == 2) {
				compiler.getDrawBuffer().addCircleOp(start, (ImageSource) null);
			}
		}
		// segments
		else if (mathValue.getType() == LIST) {
			var list = (ValueList) mathValue;
			// A list is drawn as a segment only when it has exactly two entries and both pass
			// isDrawablePoint; any other list draws nothing here.
			var isLink = list.size() == 2 && isDrawablePoint(list.get(0)) && isDrawablePoint(list.get(1));
			if (isLink) {
				var v1 = list.get(0);
				var v2 = list.get(1);
				if (v1.getType() == 11 && ((PGElement) v1).isPoint()) {
					start.assign(((PGPoint) v1).coord);
				} else {
					start.setFromValueList((ValueList) v1);
					start.negateY();
				}
				if (v2.getType() == 11 && ((PGElement) v2).isPoint()) {
					end.assign(((PGPoint) v2).coord);
				} else {
					end.setFromValueList((ValueList) v2);
					end.negateY();
				}
				// Both endpoints are z-normalized and summed, then the sum is normalized by its
				// largest component to give the offset passed to drawSegment.
				direction.assign(start).normalizeZ();
				offset.assign(end).normalizeZ().add(direction).normalizeLargest();
				compiler.getDrawBuffer().drawSegment(start, end, offset);
			}
		}
		// shapes
		if (mathValue.getType() == 19) {
			applyStyle();
			var s = (ShapeValue) mathValue;
			compiler.getDrawBuffer().drawShape(s.shape);
			finishDraw();
		}
	}

	/**
	 * Accepts exactly what the segment branch can turn into an endpoint: a point element, a list
	 * passing isVec2, or a list passing isVec3 whose mode is 0 or 1.
	 */
	private static boolean isDrawablePoint(MathValue value) {
		if (value.getType() == 11 && ((PGElement) value).isPoint()) {
			return true;
		}
		if (value.getType() != LIST) {
			return false;
		}
		var list = (ValueList) value;
		if (list.isVec2()) {
			return true;
		}
		if (list.isVec3() && (list.mode == 1 || list.mode == 0)) {
			return true;
		}
		return false;
	}

	@Override
	public MathValue execute() {
		if (this.args[0].isMissing()) {
			return de.telnetec.math.Placeholder.INSTANCE;
		}
		applyStyle();

		var v = evaluateArg(this.args[0]);
		drawObject(v);

		finishDraw();
		return de.telnetec.math.Placeholder.INSTANCE;
	}

	protected final void finishDraw() {
		maybeRestoreGraphics();
	}

	protected final void applyStyle() {
		// Clearing graphicsSaved starts a fresh style pass, and each recognised option calls
		// saveGraphics before it changes the draw buffer.
		graphicsSaved = false;
		// A dashtype of -1 marks that no dashtype option was seen, which the default at the end of
		// the loop checks.
		double dash = 0;
		int dashtype = -1;
		for (int i = 0; i < getNamedArgs().size(); i++) {
			var arg = getNamedArgs().get(i);
			String aName = arg.argName;
			MathValue v = arg.evaluateArgument();

			// Options match on both name and value type; an unknown name or a wrong type is
			// skipped without error. "size" sets both point and line size, "color" sets both
			// colors, and "noborder" passes the inverse of its truth value.
			if ("size".equals(aName) && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setPointSize(v.asDouble());
				compiler.getDrawBuffer().setLineSize(v.asDouble());
			} else if ("linesize".equals(aName) && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setLineSize(v.asDouble());
			} else if ("pointsize".equals(aName) && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setPointSize(v.asDouble());
			} else if ("alpha".equals(aName) && v.getType() == COMPLEX) {
				saveGraphics();
				compiler.getDrawBuffer().setAlpha(v.asDouble());
			} else if ("color".equals(aName) && v.getType() == LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setPointColorFrom((ValueList) v);
				compiler.getDrawBuffer().setLineColorFrom((ValueList) v);
			} else if ("linecolor".equals(aName) && v.getType() == LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setLineColorFrom(v.asList());
			} else if ("pointcolor".equals(aName) && v.getType() == LIST) {
				saveGraphics();
				compiler.getDrawBuffer().setPointColorFrom(v.asList());
			} else if ("noborder".equals(aName) && v.getType() == BOOL) {
				saveGraphics();
				compiler.getDrawBuffer().setPointBorder(!v.isTrue());
			} else if ("border".equals(aName) && v.getType() == BOOL) {
				saveGraphics();
				compiler.getDrawBuffer().setPointBorder(v.isTrue());
			} else if (aName.equals("dashing") && v.getType() == COMPLEX) {
				saveGraphics();
				dash = v.asDouble();
				compiler.getDrawBuffer().setLineDash(dash);
			} else if (aName.equals("dashtype") && v.getType() == COMPLEX) {
				saveGraphics();
				dashtype = (int) v.asDouble();
				// The value is truncated to int first, so 2.9 becomes 2. Anything outside 1..4,
				// such as 7 or -1, becomes 0.
				if (dashtype <= 0 || dashtype > 4) {
					dashtype = 0;
				}
				compiler.getDrawBuffer().setDashType(dashtype);
			} else if (aName.equals("dashpattern") && v.getType() == LIST && ((ValueList) v).isNumericList()) {
				saveGraphics();
				var lv = (ValueList) v;
				int j = lv.size();
				// An odd-length pattern is padded to even length by repeating its first entry, so
				// [4,2,1] becomes [4,2,1,4].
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
		// Positive dashing without an explicit dashtype falls back to dash type 2.0.
		if (dash > 0 && dashtype == -1) {
			compiler.getDrawBuffer().setDashType(2.0);
		}
	}
}

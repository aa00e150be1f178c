/*
 * Draws a value's display string at an anchor given by a 2- or 3-vector list, with the anchor's y
 * component negated. A non-list position reports a type mismatch. Before drawing, applyProperties
 * reads named options for text size, offsets, alpha, color, bold, italics, font family and
 * alignment, calling saveGraphics before each change to the draw buffer or style.
 * maybeRestoreGraphics runs after drawing. DrawTable uses origin, the offsets, alignment and
 * finish.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = "drawtext", arity = 2)
public class DrawText extends FormulaNode {
	public DrawText(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * xOffset, yOffset and alignment keep their values between calls, because applyProperties sets
	 * them only when the matching option is present; alignment starts at 0.
	 */
	Vec origin = new Vec(0., 0., 0.);
	int xOffset;
	int yOffset;
	int alignment;
	private boolean bold = false;
	private boolean italic = false;
	private String fontFamily = "SansSerif";

	@Override
	public MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;

		if (args[1].isMissing())
			return Placeholder.INSTANCE;

		MathValue pos = evaluateArg(args[0]);
		MathValue text = args[1].execute();
		// Either a 2-vector of complex values or a 3-vector sets the anchor. Any other list
		// returns without drawing and without reportTypeMismatch.
		if (pos.getType() == LIST) {

			ValueList positionList = (ValueList) pos;
			// toVec2 is tried first, so a list that passes it is drawn with z = 1 and never
			// reaches the toVec branch.
			Vec2 position2D = positionList.toVec2();
			Vec position3D;
			if (position2D != null) {
				applyProperties();
				// now we have a Vec2
				origin.setComponents(position2D.re1, position2D.im1, -position2D.re2, -position2D.im2,
						1, 0);
				compiler.getDrawBuffer().setOrigin(origin);
				compiler.getDrawBuffer().drawNobleString(text.toDisplayString(compiler.getDocument().observers), xOffset, yOffset, alignment,
						bold, italic, fontFamily);
				maybeRestoreGraphics();
				return Placeholder.INSTANCE;
			} else if ((position3D = positionList.toVec()) != null) {
				applyProperties();
				// now we have a Vec3
				origin.assign(position3D).negateY();
				compiler.getDrawBuffer().setOrigin(origin);
				compiler.getDrawBuffer().drawNobleString(text.toDisplayString(compiler.getDocument().observers), xOffset, yOffset, alignment,
						bold, italic, fontFamily);
				maybeRestoreGraphics();
				return Placeholder.INSTANCE;
			} else {
				return Placeholder.INSTANCE;				
			}
		}
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}


	/**
	 * for the drawtext command.
	 */
	void applyProperties() {
		for (NamedArgument na : getNamedArgs()) {
			String name = na.argName;
			MathValue v = evaluateArg(na.args[0]);
			// Options are matched by value type first, so a name given with the wrong type, such
			// as size as a string, is ignored without a report.
			switch (v.getType()) {
			case COMPLEX:
				switch (name) {
				case "size":
					saveGraphics();
					compiler.getDrawBuffer().setTextSize(v.asDouble());
					break;
				case "xoffset":
				case "x_offset":
					// Offsets are truncated to ints, so 2.9 becomes 2 and -2.9 becomes -2.
					xOffset = (int) ((Complex) v).re;
					break;
				case "yoffset":
				case "y_offset":
					yOffset = (int) ((Complex) v).re;
					break;
				case "alpha":
					saveGraphics();
					compiler.getDrawBuffer().setAlpha(v.asDouble());
					break;
				}
				break;
			case LIST:
				if (name.equals("offset")) {
					// offset needs a 2-vector and uses only its real parts; any other list leaves
					// both offsets unchanged.
					Vec2 o = ((ValueList) v).toVec2();
					if (o != null){
						xOffset = (int) o.re1;
						yOffset = (int) o.re2;
					}
				}
				if (name.equals("color")) {
					saveGraphics();
					compiler.getDrawBuffer().setTextColorFrom((ValueList) v);
				}
				break;
			case BOOL:
				if (name.equals("bold")) {
					saveGraphics();
					bold = v.isNonZero();
				}
				if (name.equals("italics")) {
					saveGraphics();
					italic = v.isNonZero();
				}
				break;
			case 13:
				if (name.equals("family") || name.equals("font")) {
					saveGraphics();
					fontFamily = ((StringValue) v).value;
				}
				// align accepts left, right, mid or center, giving 0, 2, 1 and 1; any other string
				// keeps the previous alignment.
				if (name.equals("align")) {
					String aln = ((StringValue) v).value;
					if (aln.equals("left")){
						alignment = 0;
					}
					if (aln.equals("right")){
						alignment = 2;
					}
					if (aln.equals("mid") || aln.equals("center")){
						alignment = 1;
					}
				}
				break;
			}
		}
	}

	/**
	 * Called by subclasses at the end of drawing to restore the saved graphics state.
	 */
	final void finish() {
		maybeRestoreGraphics();
	}


}

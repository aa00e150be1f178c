/*
 * Two-argument drawimage: draws a named image so that a chosen reference point of the image sits
 * on a given pivot, scaled, rotated and flipped by named options. execute reads the pivot and
 * name, looks up the image and defaults the reference to its centre. applyOptions may then
 * override any of these from the named arguments, and one AffineTransform is built for the draw
 * buffer to apply at the pivot. Alpha and rendering options save graphics state before changing
 * it, and restoreGraphics runs after drawing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageMedia;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;

@CindyScriptFunction(names = "drawimage", arity = 2)
public class DrawImageFunction extends FormulaNode
{
	public DrawImageFunction(CindyScriptCompiler cs)
	{
		super(cs);
	}

	Vec pivot = new Vec(0, 0, 0);
	protected double width, height;
	double scaleX = 1;
	double scaleY = 1;
	double angle = 0;

	/**
	 * Reference point in image pixels, measured from the top edge; it is the image point placed on
	 * the pivot.
	 */
	protected double refX, refY;

	private boolean flipX;

	private boolean flipY;

	private String imageName = "";

	@Override
	public MathValue execute()
	{
		scaleY = scaleX = 1;

		if (args[0].isMissing()) return Placeholder.INSTANCE;
		if (args[1].isMissing()) return Placeholder.INSTANCE;

		MathValue pivotValue = evaluateArg(args[0]);

		MathValue nameValue = args[1].execute();
		imageName = nameValue.asString();

		if (pivotValue.getType() == LIST)
		{
			pivot.setFromValueList((ValueList) pivotValue);
			// Negates y, like the y sign changes on positions in the force handlers of this
			// package.
			pivot.negateY();

			ImageMedia image = (ImageMedia) compiler.getDocument().findImage(imageName);
			if (image == null)
			{
				// Returns before applyOptions, so no graphics state was saved in this call.
				return Placeholder.INSTANCE;
			}

			width = image.getWidth();
			height = image.getHeight();
			refX = width / 2.0;
			refY = height / 2.0;
			applyOptions();
			if (flipX) scaleX = -scaleX;
			if (flipY) scaleY = -scaleY;

			// AffineTransform.concatenate multiplies on the right, so a point is first shifted by
			// -ref, then scaled, then rotated by -angle; the reference pixel thus ends at the
			// origin. Example: a 200 by 100 image with no options puts pixel (100, 50) at the
			// origin.
			AffineTransform flip = AffineTransform.getRotateInstance(-this.angle);
			flip.concatenate(AffineTransform.getScaleInstance(scaleX, scaleY));
			flip.concatenate(AffineTransform.getTranslateInstance(-refX, -refY));

			AffineMatrix affine = new AffineMatrix(flip);

			compiler.getDrawBuffer().drawImage(pivot, image.getImage(), affine);

			restoreGraphics();

		}
		else
		{
			reportTypeMismatch();
		}
		return Placeholder.INSTANCE;
	}

	protected final void restoreGraphics()
	{
		maybeRestoreGraphics();
	}

	protected final void applyOptions()
	{

		// Clears the saved flag so that saving state depends only on this call's alpha or
		// rendering options.
		graphicsSaved = false;

		angle = 0;
		scaleY = scaleX = 1;
		flipX = flipY = false;

		refX = width / 2.0;
		refY = height / 2.0;

		// Options apply in the order given, so a later one overrides an earlier one that sets the
		// same field.
		ArrayList<NamedArgument> namedArgs = getNamedArgs();
		for (NamedArgument key : namedArgs)
		{
			String string = key.argName;
			MathValue value = key.evaluateArgument();

			if (value.getType() == COMPLEX)
			{

				if ("alpha".equals(string))
				{
					// State is saved before alpha changes so that restoreGraphics can undo it
					// after drawing.
					saveGraphics();
					compiler.getDrawBuffer().setAlpha(value.asDouble());
				}
				else if ("angle".equals(string))
				{
					angle = value.asDouble();
				}
				else if ("rotation".equals(string))
				{
					angle = value.asDouble();
				}
				else if ("scale".equals(string))
				{
					scaleX = scaleY = value.asDouble();
				}
				else if ("scalex".equals(string))
				{
					scaleX = value.asDouble();
				}
				else if ("scaley".equals(string))
				{
					scaleY = value.asDouble();
				}
				else if ("refx".equals(string))
				{
					refX = value.asDouble();
				}
				else if ("refy".equals(string))
				{
					// A numeric refy counts from the image bottom: with height 100, refy 20 gives
					// refY 80.
					refY = height - value.asDouble();
				}
				else if ("ref".equals(string))
				{
					refX = refY = value.asDouble();
				}
			}
			if (value.getType() == LIST)
			{
				if ("ref".equals(string))
				{
					// With two entries, each is read on its own axis, directly when numeric or via
					// parseReference for type 13; the y entry is counted from the bottom.
					if (((ValueList) value).size() == 2)
					{
						ValueList refV = (ValueList) value;

						MathValue v1 = refV.get(0);
						MathValue v2 = refV.get(1);

						if (v1.getType() == 13)
						{
							String s1 = v1.asString();
							refX = parseReference(width, s1);
						}

						if (v1.getType() == COMPLEX)
						{
							refX = v1.asDouble();
						}

						if (v2.getType() == 13)
						{
							String s1 = v2.asString();
							refY = height - parseReference(height, s1);
						}
						if (v2.getType() == COMPLEX)
						{
							refY = height - v2.asDouble();
						}

					}
					else if (((ValueList) value).isVec2())
					{
						refX = ((ValueList) value).toVec2().re1;
						refY = height - ((ValueList) value).toVec2().re2;
					}
				}
				else if ("scale".equals(string))
				{

					scaleX = ((ValueList) value).toVec2().re1;
					scaleY = ((ValueList) value).toVec2().re2;
				}
			}

			if (value.getType() == BOOL)
			{
				if ("flipx".equals(string))
				{
					flipX = value.asBoolean();
				}
				else if ("flipy".equals(string))
				{
					flipY = value.asBoolean();
				}
			}

			if (value.getType() == 13)
			{

				if (string.equals("rendering"))
				{
					// State is saved even for a rendering word other than fast or nice, and such a
					// word leaves the render setting unchanged.
					saveGraphics();
					String rend = value.asString();
					if (rend.equals("fast")) compiler.getDrawBuffer().setRender(2.0);
					if (rend.equals("nice")) compiler.getDrawBuffer().setRender(1.0);

					continue;
				}

				if ("refx".equals(string))
				{
					refX = parseReference(width, value.asString());
				}
				else if ("refy".equals(string))
				{
					refY = height - parseReference(height, value.asString());
				}
				else if ("ref".equals(string))
				{
					// a named anchor ends the option processing
					String l = value.asString();
					// Two-letter anchors give fractions of width and height, horizontal letter
					// first (l, m or c, r) and vertical letter second (t, m or c, b), with m and c
					// meaning the same. Example: rb on a 200 by 100 image puts the reference at
					// (200, 100).
					if (l.equals("lt"))
					{
						setReference(0, 0);
						return;
					}
					else if (l.equals("lm"))
					{
						setReference(0, .5);
						return;
					}
					else if (l.equals("lc"))
					{
						setReference(0, .5);
						return;
					}
					else if (l.equals("lb"))
					{
						setReference(0, 1);
						return;
					}
					else if (l.equals("mt"))
					{
						setReference(.5, 0);
						return;
					}
					else if (l.equals("ct"))
					{
						setReference(.5, 0);
						return;
					}
					else if (l.equals("mm"))
					{
						setReference(.5, .5);
						return;
					}
					else if (l.equals("cc"))
					{
						setReference(.5, .5);
						return;
					}
					else if (l.equals("mb"))
					{
						setReference(.5, 1);
						return;
					}
					else if (l.equals("cb"))
					{
						setReference(.5, 1);
						return;
					}
					else if (l.equals("rt"))
					{
						setReference(1, 0);
						return;
					}
					else if (l.equals("rm"))
					{
						setReference(1, .5);
						return;
					}
					else if (l.equals("rc"))
					{
						setReference(1, .5);
						return;
					}
					else if (l.equals("rb"))
					{
						setReference(1, 1);
						return;
					}
					else
					{
						// Any other string is parsed for both axes: 50% on a 200 by 100 image
						// gives refX 100 and refY 100 - 50 = 50.
						refX = parseReference(width, l);
						refY = height - parseReference(height, l);
					}
				}
			}

		}

	}

	private void setReference(double x, double y)
	{
		refX = x * width;
		refY = y * height;
	}

	/**
	 * Turns a reference string into a pixel offset along one axis of length base. A percentage
	 * scales base, so 25% of 200 is 50. Otherwise the first letter picks 0 for l or b, half of
	 * base for m or c and all of base for r or t, and anything else is parsed as a number. Text
	 * that fails to parse yields 0.
	 */
	private static double parseReference(double base, String value)
	{
		try
		{
			value = value.toLowerCase();
			if (value.endsWith("%"))
			{
				double percent = Double.parseDouble(value.substring(0, value.length() - 1));
				return (percent / 100f) * base;
			}
			if (value.startsWith("l") || value.startsWith("b")) return 0;
			if (value.startsWith("m") || value.startsWith("c")) return base / 2;
			if (value.startsWith("r") || value.startsWith("t")) return base;
			return Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

}

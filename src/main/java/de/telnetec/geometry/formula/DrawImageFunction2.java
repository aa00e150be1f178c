package de.telnetec.geometry.formula;

import de.telnetec.api.DrawBuffer;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.Renderer;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * Draws a named image so that a frame inside it, given as image fractions and by default the four
 * corners (0,0), (1,0), (1,1), (0,1), lands on four given points. execute checks and evaluates the
 * arguments, looks up the image by name, resets the frame, and lets parseOptions move corners and
 * set flips, aspect, alpha and rendering. computeTransform turns the two four-point sets into one
 * affine matrix, which is handed to the draw buffer. drawTransformedImage separately runs a
 * formula into the image's own pixels by temporarily swapping the compiler's draw buffer.
 */
@CindyScriptFunction(names = "drawimage", arity = 5)
public class DrawImageFunction2 extends FormulaNode {

	/**
	 * Image size in pixels; pixel-valued ref options are divided by these.
	 */
	double imgW, imgH;

	/**
	 * Frame corner 1 in image fractions; corners 2 to 4 follow the same pattern.
	 */
	double relFrameX1;
	double relFrameY1;
	double relFrameX2;
	double relFrameY2;
	double relFrameX3;
	double relFrameY3;
	private double relFrameX4;
	private double relFrameY4;

	/**
	 * Multiplies the final y scale; parseOptions never resets it, so it keeps its value until an
	 * aspect option changes it.
	 */
	double aspect = 1.0;
	private boolean flipX = false;
	boolean flipY = false;
	/**
	 * Built as a translation by 0.5, a mirror in x, and a translation back, so the mirror is
	 * centred on the image's middle.
	 */
	private AffineMatrix flipXMarker = new AffineMatrix();
	AffineMatrix flipYMarker;

	public DrawImageFunction2(CindyScriptCompiler compiler) {
		super(compiler);
		flipXMarker.translate(0.5, 0).scale(-1, 1).translate(-0.5, 0);
		flipYMarker = new AffineMatrix();
		flipYMarker.translate(0, 0.5).scale(1, -1).translate(0, -0.5);
	}

	Vec originVec = new Vec(0, 0, 0);
	String imageName = "";
	protected Map<Object, Object> renderingHints;

	@Override
	public MathValue execute() {
		// If any argument is missing, the call returns before any argument is evaluated.
		if (this.args[0].isMissing()) {
			return Placeholder.INSTANCE;
		}
		if (this.args[1].isMissing()) {
			return Placeholder.INSTANCE;
		}
		if (this.args[2].isMissing()) {
			return Placeholder.INSTANCE;
		}
		if (this.args[3].isMissing()) {
			return Placeholder.INSTANCE;
		}
		if (this.args[4].isMissing()) {
			return Placeholder.INSTANCE;
		}
		MathValue mV1 = evaluateArg(this.args[0]);
		MathValue mV2 = evaluateArg(this.args[1]);
		MathValue mV3 = evaluateArg(this.args[2]);
		MathValue mV4 = evaluateArg(this.args[3]);
		// The fifth argument is read as the media name; any other value draws nothing.
		MathValue mV5 = this.args[4].execute();
		if (!(mV5 instanceof StringValue))
			return Placeholder.INSTANCE;
		this.imageName = ((StringValue) mV5).value;
		if ((mV1.getType() == LIST) && (((ValueList) mV1).isPoint())
				&& (mV2.getType() == LIST) && (((ValueList) mV2).isPoint())
				&& (mV3.getType() == LIST) && (((ValueList) mV3).isPoint())
				&& (mV4.getType() == LIST) && (((ValueList) mV4).isPoint())) {
			ImageMedia im;
			// If no image has this name, nothing is drawn, but the graphics state is still
			// restored below.
			if ((im = (ImageMedia) this.compiler.getDocument().findImage(
					this.imageName)) != null) {
				this.imgW = im.getWidth();
				this.imgH = im.getHeight();
				Vec p1 = ((ValueList) mV1).toVec();
				Vec p2 = ((ValueList) mV2).toVec();
				Vec p3 = ((ValueList) mV3).toVec();
				Vec p4 = ((ValueList) mV4).toVec();
				// The frame is reset on every call, so ref options from an earlier call do not
				// carry over.
				this.relFrameX1 = 0;
				this.relFrameY1 = 0;
				this.relFrameX2 = 1;
				this.relFrameY2 = 0;
				this.relFrameX3 = 1;
				this.relFrameY3 = 1;
				this.relFrameX4 = 0;
				this.relFrameY4 = 1;

				// Must run after imgW/imgH are set, because pixel refs are divided by them.
				parseOptions();

				this.originVec.setXYZ(0, 0, 1);
				AffineMatrix M = computeTransform(
						MatrixFactory.fromFourPoints(p1, p2, p3, p4),
						MatrixFactory.fromFourPoints(new Vec(
								this.relFrameX1, this.relFrameY1, 1),
								new Vec(this.relFrameX2, this.relFrameY2, 1),
								new Vec(this.relFrameX3, this.relFrameY3, 1),
								new Vec(this.relFrameX4, this.relFrameY4, 1)));

				this.compiler.getDrawBuffer().drawImageMatrix(im.getImage(), M);
			}
			// Undoes the alpha or rendering changes that parseOptions saved before making them.
			maybeRestoreGraphics();
			return Placeholder.INSTANCE;
		}
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}

	/**
	 * Both arguments are modified in place. The transposed cofactor matrix is the adjugate, which
	 * differs from the inverse only by the determinant factor. It is combined with m1, copied back
	 * and transposed to form the affine matrix.
	 */
	final AffineMatrix computeTransform(ComplexMatrix3 m1, ComplexMatrix3 m2) {
		m1.flipYAxis();
		m2.flipYAxis();
		m2.setCofactors(m2);
		m2.swapAcrossDiagonal();
		m2.multiply(m1);
		m1.set(m2);
		m1.swapAcrossDiagonal();

		AffineMatrix M = new AffineMatrix(m1);

		// Flips are appended after the frame mapping; then aspect scales y, so aspect 2 doubles
		// the vertical scale.
		if (this.flipX)
			M.concatenate(this.flipXMarker);
		if (this.flipY)
			M.concatenate(this.flipYMarker);

		M.scaleXY(1, this.aspect);

		return M;
	}

	protected final void drawTransformedImage(Formula drawThings,
			ImageMedia im, Renderer r, AffineMatrix M) {
		AffineTransform transform = new AffineTransform();
		AffineMatrix transform2 = r.projectImage(im.getImage(), M);

		// If the projected matrix cannot be inverted, the trace is printed and transform stays the
		// identity.
		try {
			transform = transform2.toAffineTransform().createInverse();
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
		}

		BufferedImage bImage = im.getImage();
		Graphics2D g2 = (Graphics2D) bImage.getGraphics();

		g2.setTransform(transform);
		g2.setRenderingHints(this.renderingHints);

		// The compiler's buffer is swapped for a fresh one so that drawThings draws into it. The
		// finally block restores the old buffer and disposes the image graphics even if execution
		// throws.
		DrawBuffer oldBuffer = new DrawBuffer();
		CindyScriptCompiler lang = this.compiler;
		DrawBuffer savedBuffer = lang.drawBuffer;

		lang.drawBuffer = oldBuffer;
		try {
			drawThings.execute();
			oldBuffer.paintPass(r, g2);
		} finally {
			lang.drawBuffer = savedBuffer;
			g2.dispose();
		}
	}

	protected final void parseOptions() {
		this.graphicsSaved = false;
		this.flipX = false;
		this.flipY = false;
		// Options starting with "ref" choose frame corners; the rest adjust rendering, alpha,
		// aspect and flips.
		for (NamedArgument ne : getNamedArgs()) {
			String name = ne.argName;
			MathValue mV = ne.evaluateArgument();
			if (name.startsWith("ref")) {
				// a number is taken as pixels
				if (mV.getType() == COMPLEX) {
					// Numbers are pixels: with imgW 200, refx2->100 gives 0.5. A name that is just
					// "ref…" with a number sets both axes from the same value.
					if (name.startsWith("refx"))
						this.relX = (mV.asDouble() / this.imgW);
					else if (name.startsWith("refy"))
						this.relY = (mV.asDouble() / this.imgH);
					else if (name.startsWith("ref")) {
						this.relX = (mV.asDouble() / this.imgW);
						this.relY = (mV.asDouble() / this.imgH);
					}
					// Names other than refx1-4, refy1-4 and ref1-4 compute relX/relY but change no
					// corner.
					assignCorner(name);
				}

				// A two-element list sets x and y separately, each either an alignment string or a
				// pixel count.
				if ((mV.getType() == LIST) && (name.startsWith("ref"))) {
					if (((ValueList) mV).size() == 2) {
						MathValue s1 = ((ValueList) mV).get(0);
						MathValue s2 = ((ValueList) mV).get(1);

						if (s1.getType() == 13)
							this.relX = parseAlignment(
									1.0, s1.toText());
						if (s1.getType() == COMPLEX)
							this.relX = s1.asDouble() / this.imgW;
						if (s2.getType() == 13)
							this.relY = parseAlignment(
									1.0, s2.toText());
						if (s2.getType() == COMPLEX)
							this.relY = s2.asDouble() / this.imgH;

						assignCorner(name);

					} else if (((ValueList) mV).isVec2()) {
						this.relX = ((ValueList) mV).toVec2().re1
								/ this.imgW;
						this.relY = ((ValueList) mV).toVec2().re2
								/ this.imgH;
						assignCorner(name);
					}
				}

				if (mV.getType() == 13) {
					if (name.startsWith("refx"))
						this.relX = parseAlignment(
								1.0, mV.toText());
					else if (name.startsWith("refy")) {
						this.relY = parseAlignment(
								1.0, mV.toText());
					} else if (name.startsWith("ref")) {
						// Two-letter codes: the first letter (l, m/c, r) gives x = 0, 0.5, 1 and
						// the second (t, m/c, b) gives y = 1, 0.5, 0, so "rt" is (1, 1). Any other
						// string is parsed for both axes.
						String s = mV.toText();
						if (s.equals("lt")) {
							setReference(0, 1, name);
						} else if (s.equals("lm")) {
							setReference(0, 0.5, name);
						} else if (s.equals("lc")) {
							setReference(0, 0.5, name);
						} else if (s.equals("lb")) {
							setReference(0, 0, name);
						} else if (s.equals("mt")) {
							setReference(0.5, 1, name);
						} else if (s.equals("ct")) {
							setReference(0.5, 1, name);
						} else if (s.equals("mm")) {
							setReference(0.5, 0.5, name);
						} else if (s.equals("cc")) {
							setReference(0.5, 0.5, name);
						} else if (s.equals("mb")) {
							setReference(0.5, 0, name);
						} else if (s.equals("cb")) {
							setReference(0.5, 0, name);
						} else if (s.equals("rt")) {
							setReference(1, 1, name);
						} else if (s.equals("rm")) {
							setReference(1, 0.5, name);
						} else if (s.equals("rc")) {
							setReference(1, 0.5, name);
						} else if (s.equals("rb")) {
							setReference(1, 0, name);
						} else {
							this.relX = parseAlignment(
									1.0, s);
							this.relY = parseAlignment(
									1.0, s);
						}
					}
					assignCorner(name);
				}
				continue;
			}

			// The graphics state is saved even when the string is neither "fast" nor "nice".
			if (name.equals("rendering")) {
				saveGraphics();
				String s = mV.toText();

				if (s.equals("fast"))
					this.compiler.getDrawBuffer().setRender(2);
				if (s.equals("nice")) {
					this.compiler.getDrawBuffer().setRender(1);
				}
				continue;
			}

			if ("alpha".equals(name)) {
				saveGraphics();
				this.compiler.getDrawBuffer().setAlpha(mV.asDouble());
				continue;
			}

			if (("aspect".equals(name)) || ("aspectratio".equals(name))) {
				this.aspect = mV.asDouble();
				continue;
			}

			if ("flipx".equals(name)) {
				this.flipX = mV.asBoolean();
				continue;
			}

			if ("flipy".equals(name)) {
				this.flipY = mV.asBoolean();
			}
		}
	}

	private double relX, relY;

	private void setReference(double x, double y, String name) {
		this.relX = x;
		this.relY = y;
		assignCorner(name);
	}

	/**
	 * refxN and refyN set one coordinate of corner N; refN sets both.
	 */
	private void assignCorner(String name) {
		if ("refx1".equals(name))
			this.relFrameX1 = this.relX;
		else if ("refx2".equals(name))
			this.relFrameX2 = this.relX;
		else if ("refx3".equals(name))
			this.relFrameX3 = this.relX;
		else if ("refx4".equals(name))
			this.relFrameX4 = this.relX;
		else if ("refy1".equals(name))
			this.relFrameY1 = this.relY;
		else if ("refy2".equals(name))
			this.relFrameY2 = this.relY;
		else if ("refy3".equals(name))
			this.relFrameY3 = this.relY;
		else if ("refy4".equals(name))
			this.relFrameY4 = this.relY;
		else if ("ref1".equals(name)) {
			this.relFrameX1 = this.relX;
			this.relFrameY1 = this.relY;
		} else if ("ref2".equals(name)) {
			this.relFrameX2 = this.relX;
			this.relFrameY2 = this.relY;
		} else if ("ref3".equals(name)) {
			this.relFrameX3 = this.relX;
			this.relFrameY3 = this.relY;
		} else if ("ref4".equals(name)) {
			this.relFrameX4 = this.relX;
			this.relFrameY4 = this.relY;
		}
	}

	/**
	 * Checked in this order: a trailing "%" gives a fraction ("25%" gives 0.25); a leading l or b
	 * gives 0, m or c gives 0.5, r or t gives 1; otherwise the text is parsed as a number, and
	 * unparsable text gives 0.
	 */
	private static double parseAlignment(double l, String s) {
		try {
			s = s.toLowerCase();
			if (s.endsWith("%")) {
				s = s.substring(0, s.length() - 1);
				return Double.parseDouble(s) / 100.0D;
			}
			if (s.startsWith("l")) {
				return 0.0D;
			}
			if (s.startsWith("b")) {
				return 0.0D;
			}
			if (s.startsWith("m")) {
				return 0.5D;
			}
			if (s.startsWith("c")) {
				return 0.5D;
			}
			if (s.startsWith("r")) {
				return 1.0D;
			}
			if (s.startsWith("t")) {
				return 1.0D;
			}
			return Double.parseDouble(s);
		} catch (NumberFormatException ex) {
		}
		return 0.0D;
	}

	protected final void restoreGraphics() {
		maybeRestoreGraphics();
	}
}

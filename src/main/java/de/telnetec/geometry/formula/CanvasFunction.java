/*
 * Runs the script argument q so that its drawing lands in a named image instead of the view. The
 * image's placement combines its reference offset, scale and rotation with the given pivot through
 * renderer.projectPoint, and the inverse of that placement becomes the image's graphics transform.
 * While q runs, a fresh draw buffer replaces the compiler's one; afterwards it is painted into the
 * image and the old buffer is put back. An unknown image name does nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.DrawBuffer;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.Renderer;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

@CindyScriptFunction(names = "canvas", arity = 3)
public class CanvasFunction extends DrawImageFunction {

	private Map<Object, Object> renderingHints = new HashMap<Object, Object>();

	public CanvasFunction(CindyScriptCompiler compiler) {
		super(compiler);
		renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;
		if (args[1].isMissing())
			return Placeholder.INSTANCE;
		if (args[2].isMissing())
			return Placeholder.INSTANCE;

		MathValue c = evaluateArg(args[0]);
		MathValue name = args[1].execute();

		Formula q = args[2];

		if (!(name instanceof StringValue))
			return Placeholder.INSTANCE;
		String drawName = ((StringValue) name).value;

		// 14: list
		if (c.getType() != LIST) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		// The pivot copies the list's coordinates with y negated, and projectPoint receives it in
		// that form.
		pivot.setFromValueList((ValueList) c);
		pivot.negateY();

		ImageMedia im = (ImageMedia) compiler.getDocument().findImage(drawName);

		AffineTransform inverse = new AffineTransform();
		if (im != null) {

			width = im.getWidth();
			height = im.getHeight();

			// The reference point defaults to the image centre before applyOptions runs; for
			// example, a 200 by 100 pixel image gives (100, 50).
			refX = width / 2.0;
			refY = height / 2.0;

			applyOptions();

			// Concatenation acts on a point right to left: first the shift by minus the reference
			// point, then the scale, then the rotation by minus angle, so the reference point maps
			// to the origin.
			AffineTransform transformFromPaper = AffineTransform.getRotateInstance(-angle);
			transformFromPaper.concatenate(AffineTransform.getScaleInstance(scaleX, scaleY));
			transformFromPaper.concatenate(AffineTransform.getTranslateInstance(-refX, -refY));
			boolean found = false;
			ViewPort rp = null;
			for (int i = 0; i < compiler.getDocument().ports.count() && !found; i++) {
				rp = compiler.getDocument().ports.getWindow(i);
				if (rp instanceof EuclideanPort) {
					found = true;
				}
			}
			if (!found)
				return Placeholder.INSTANCE;

			Renderer renderer = rp.getRenderer();

			AffineMatrix m2 = new AffineMatrix(transformFromPaper);

			AffineMatrix x = renderer.projectPoint(pivot, m2);
			// If x cannot be inverted, the stack trace is printed and the identity transform
			// created above stays in use.
			try {
				inverse = x.toAffineTransform().createInverse();
			} catch (NoninvertibleTransformException e) {
				e.printStackTrace();
			}
			BufferedImage img = im.getImage();
			Graphics2D g2d = (Graphics2D) img.getGraphics();
			g2d.setTransform(inverse);
			g2d.setRenderingHints(renderingHints);

			// draw the script's output into the image instead of the view
			DrawBuffer db = new DrawBuffer();
			// The script's drawing commands collect in this buffer; the field is restored afterwards
			// so later drawing reaches the previous buffer or the view again.
			DrawBuffer savedBuffer = compiler.drawBuffer;
			compiler.drawBuffer = db;
			// The finally block restores the previous buffer and disposes the graphics even when q
			// or paintPass throws.
			try {
				q.execute();

				db.paintPass(renderer, g2d);
			} finally {
				compiler.drawBuffer = savedBuffer;
				g2d.dispose();
			}

			restoreGraphics();
		}

		return Placeholder.INSTANCE;
	}
}

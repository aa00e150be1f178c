/*
 * Draws the script argument q into a named image so that the two given points meet two frame
 * corners of the image, by default (0,0) and (1,0). The transform is built from both point pairs
 * and handed to drawTransformedImage, using the renderer of the first Euclidean view. An image
 * that cannot be found only leads to restoreGraphics.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.Renderer;
import de.telnetec.ports.ViewPort;

import java.awt.RenderingHints;
import java.util.HashMap;

@CindyScriptFunction(names = "canvas", arity = 4)
public class CanvasFourArgFunction extends DrawImageFunction2 {

	public CanvasFourArgFunction(CindyScriptCompiler compiler) {
		super(compiler);
		renderingHints = new HashMap<Object, Object>();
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
		if (args[3].isMissing())
			return Placeholder.INSTANCE;

		MathValue a1 = evaluateArg(args[0]);
		MathValue a2 = evaluateArg(args[1]);
		MathValue a3 = args[2].execute();
		if (!(a3 instanceof StringValue))
			return Placeholder.INSTANCE;
		imageName = ((StringValue) a3).value;

		Formula q = args[3];

		// 14: list
		if (a1.getType() != LIST || !((ValueList) a1).isPoint() || a2.getType() != LIST
				|| !((ValueList) a2).isPoint()) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}

		ImageMedia im = (ImageMedia) compiler.getDocument().findImage(imageName);

		// An unknown image name only restores the graphics state.
		if (im == null)
			restoreGraphics();
		else {

			imgW = im.getWidth();
			imgH = im.getHeight();

			Vec v1 = ((ValueList) a1).toVec().normalizeZ();
			Vec v2 = ((ValueList) a2).toVec().normalizeZ();

			// The defaults are set on every call before parseOptions, replacing anything an
			// earlier call left in these fields.
			relFrameX1 = 0.0;
			relFrameY1 = 0.0;
			relFrameX2 = 1.0;
			relFrameY2 = 0.0;

			// aspect is the image height divided by its width and scales the y of both frame
			// corners below. With the default corners both y are 0, so it only has an effect when
			// parseOptions leaves a nonzero y.
			aspect = imgH / imgW;

			parseOptions();

			boolean found = false;
			ViewPort rp = null;
			// rp ends as the first EuclideanPort found, and with none the call returns before
			// drawing.
			for (int i = 0; i < compiler.getDocument().ports.count() && !found; i++) {
				rp = compiler.getDocument().ports.getWindow(i);
				if (rp instanceof EuclideanPort) {
					found = true;
				}
			}
			if (!found)
				return Placeholder.INSTANCE;

			Renderer renderer = rp.getRenderer();

			originVec.setXYZ(0.0, 0.0, 1.0);

			// fromTwoPoints receives the normalized script points and the frame corners with z =
			// 1, the corners' y multiplied by aspect first.
			drawTransformedImage(q, im, renderer, computeTransform(MatrixFactory.fromTwoPoints(v1, v2),
					MatrixFactory.fromTwoPoints(new Vec(relFrameX1, relFrameY1 * aspect, 1.0),
							new Vec(relFrameX2, relFrameY2 * aspect, 1.0))));
			restoreGraphics();

		}
		return Placeholder.INSTANCE;
	}
}

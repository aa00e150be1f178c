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
		imageName = ((StringValue) args[2].execute()).value;

		Formula q = args[3];

		// 14: list
		if (a1.getType() != 14 || !((ValueList) a1).isPoint() || a2.getType() != 14
				|| !((ValueList) a2).isPoint()) {
			isInMacro();
			return Placeholder.INSTANCE;
		}

		ImageMedia im = (ImageMedia) compiler.getDocument().findImage(imageName);

		// An unknown image name only triggers a redraw.
		if (im == null)
			redraw();
		else {

			imageWidth = im.getWidth();
			imageHeight = im.getHeight();

			Vec v1 = ((ValueList) a1).toVec().normalizeZ();
			Vec v2 = ((ValueList) a2).toVec().normalizeZ();

			// Default corners are the image's bottom edge, (0,0) to (1,0), in image widths;
			// options may move them.
			corner1X = 0.0;
			corner1Y = 0.0;
			corner2X = 1.0;
			corner2Y = 0.0;

			// Y corner values are scaled by height/width, e.g. 0.75 for a 400 by 300 image, so
			// proportions are kept.
			aspectRatio = imageHeight / imageWidth;

			applyOptions();

			boolean found = false;
			ViewPort rp = null;
			for (int i = 0; i < compiler.getDocument().ports.size() && !found; i++) {
				rp = compiler.getDocument().ports.get(i);
				if (rp instanceof EuclideanPort) {
					found = true;
				}
			}
			if (!found)
				return Placeholder.INSTANCE;

			Renderer renderer = rp.getRenderer();

			originVec.setXYZ(0.0, 0.0, 1.0);

			// Two source and two target points fix the transform from image to view.
			drawTransformedImage(q, im, renderer, computeTransform(MatrixFactory.fromVectors(v1, v2),
					MatrixFactory.fromVectors(new Vec(corner1X, corner1Y * aspectRatio, 1.0),
							new Vec(corner2X, corner2Y * aspectRatio, 1.0))));
			redraw();

		}
		return Placeholder.INSTANCE;
	}
}

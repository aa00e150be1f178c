/*
 * Draws the script argument q into a named image so that the three given points meet three frame
 * corners of the image, by default the relative corners (0,0), (1,0) and (0,1). After the argument
 * checks it reads the image size, normalizes the points, sets the default frame and runs
 * parseOptions. It then takes the renderer of the first Euclidean view and passes the computed
 * transform to drawTransformedImage before calling restoreGraphics.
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

@CindyScriptFunction(names = "canvas", arity = 5)
public class CanvasFiveArgFunction extends DrawImageFunction2 {

	public CanvasFiveArgFunction(CindyScriptCompiler compiler) {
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
		MathValue a3 = evaluateArg(args[2]);
		MathValue a4 = args[3].execute();
		// The image name must evaluate to a string, and any other value ends the call without a
		// type mismatch report.
		if (!(a4 instanceof StringValue))
			return Placeholder.INSTANCE;
		imageName = ((StringValue) a4).value;

		Formula q = args[4];

		// 14: list
		if (a1.getType() != LIST || !((ValueList) a1).isPoint() || a2.getType() != LIST
				|| !((ValueList) a2).isPoint() || a3.getType() != LIST || !((ValueList) a3).isPoint()) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}

		ImageMedia im = (ImageMedia) compiler.getDocument().findImage(imageName);

		if (im == null)
			restoreGraphics();
		else {

			imgW = im.getWidth();
			imgH = im.getHeight();

			Vec v1 = ((ValueList) a1).toVec().normalizeZ();
			Vec v2 = ((ValueList) a2).toVec().normalizeZ();
			Vec v3 = ((ValueList) a3).toVec().normalizeZ();

			// The default corners are assigned on every call, before parseOptions, so values left
			// in these fields by an earlier call are replaced.
			relFrameX1 = 0.0;
			relFrameY1 = 0.0;
			relFrameX2 = 1.0;
			relFrameY2 = 0.0;
			relFrameX3 = 0.0;
			relFrameY3 = 1.0;

			parseOptions();

			boolean found = false;
			ViewPort rp = null;
			// The loop stops at the first EuclideanPort among the document's ports, and rp keeps
			// that port; if there is none, nothing is drawn.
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

			// Both matrices come from three homogeneous points with z = 1: one from the script
			// points after normalizeZ, the other from the frame corners.
			drawTransformedImage(q, im, renderer, computeTransform(MatrixFactory.fromThreePoints(v1, v2, v3),
					MatrixFactory.fromThreePoints(new Vec(relFrameX1, relFrameY1, 1.0), new Vec(relFrameX2, relFrameY2, 1.0),
							new Vec(relFrameX3, relFrameY3, 1.0))));
			restoreGraphics();

		}
		return Placeholder.INSTANCE;
	}
}

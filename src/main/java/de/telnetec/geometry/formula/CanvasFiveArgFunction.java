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
		imageName = ((StringValue) args[3].execute()).value;

		Formula q = args[4];

		// 14: list
		if (a1.getType() != 14 || !((ValueList) a1).isPoint() || a2.getType() != 14
				|| !((ValueList) a2).isPoint() || a3.getType() != 14 || !((ValueList) a3).isPoint()) {
			isInMacro();
			return Placeholder.INSTANCE;
		}

		ImageMedia im = (ImageMedia) compiler.getDocument().findImage(imageName);

		if (im == null)
			redraw();
		else {

			imageWidth = im.getWidth();
			imageHeight = im.getHeight();

			// Points are normalised to z = 1 before building the matrix.
			Vec v1 = ((ValueList) a1).toVec().normalizeZ();
			Vec v2 = ((ValueList) a2).toVec().normalizeZ();
			Vec v3 = ((ValueList) a3).toVec().normalizeZ();

			// Defaults send the image's (0,0), (1,0) and (0,1) to the three points in order;
			// options may move them.
			corner1X = 0.0;
			corner1Y = 0.0;
			corner2X = 1.0;
			corner2Y = 0.0;
			corner3X = 0.0;
			corner3Y = 1.0;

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

			// Unlike the four-argument form, corner y values get no aspect-ratio scaling.
			drawTransformedImage(q, im, renderer, computeTransform(MatrixFactory.fromVectors(v1, v2, v3),
					MatrixFactory.fromVectors(new Vec(corner1X, corner1Y, 1.0), new Vec(corner2X, corner2Y, 1.0),
							new Vec(corner3X, corner3Y, 1.0))));
			redraw();

		}
		return Placeholder.INSTANCE;
	}
}

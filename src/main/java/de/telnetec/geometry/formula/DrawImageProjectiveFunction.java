/*
 * Four-argument drawimage: draws a named image under the map that takes three frame points of the
 * image to three given points. By default, frame corners (0,0), (1,0) and (0,1) land on the first,
 * second and third point. parseOptions may move these frame points, and computeTransform combines
 * both three-point matrices into the one the draw buffer uses.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageMedia;

@CindyScriptFunction(names = "drawimage", arity = 4)
public class DrawImageProjectiveFunction extends DrawImageFunction2 {

	public DrawImageProjectiveFunction(CindyScriptCompiler cs) {
		super(cs);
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

		MathValue p1, p2, p3;

		p1 = evaluateArg(args[0]);
		p2 = evaluateArg(args[1]);
		p3 = evaluateArg(args[2]);

		// A fourth argument that is not a StringValue is ignored.
		MathValue nameValue = args[3].execute();
		if (!(nameValue instanceof StringValue))
			return Placeholder.INSTANCE;
		StringValue name = (StringValue) nameValue;
		imageName = name.value;

		if (p1.getType() == LIST && ((ValueList) p1).isPoint()
				&& p2.getType() == LIST
				&& ((ValueList) p2).isPoint()
				&& p3.getType() == LIST
				&& ((ValueList) p3).isPoint()) {

			ImageMedia image = (ImageMedia) compiler.getDocument().findImage(imageName);
			if (image != null) {
				imgW = image.getWidth();
				imgH = image.getHeight();
				Vec toV = ((ValueList) p1).toVec().normalizeZ();
				Vec fromV = ((ValueList) p2).toVec().normalizeZ();
				Vec originV = ((ValueList) p3).toVec().normalizeZ();

				// Unlike the two-point form, no aspect factor enters the frame, so the third point
				// alone fixes where the image height goes.
				relFrameX1 = 0;
				relFrameY1 = 0;
				relFrameX2 = 1d;
				relFrameY2 = 0;
				relFrameX3 = 0;
				relFrameY3 = 1d;

				parseOptions();

				originVec.setXYZ(0, 0, 1);

				AffineMatrix transformMatrix = computeTransform(MatrixFactory.fromThreePoints(toV, fromV, originV),
						MatrixFactory.fromThreePoints(new Vec(relFrameX1, relFrameY1, 1), new Vec(relFrameX2, relFrameY2, 1),
								new Vec(relFrameX3, relFrameY3, 1)));

				compiler.getDrawBuffer().drawImageMatrix(image.getImage(), transformMatrix);
			}

			// Runs whether or not the image was found; with no image, parseOptions never ran in
			// this call.
			restoreGraphics();
		} else {

			reportTypeMismatch();
		}

		return Placeholder.INSTANCE;
	}

}

/*
 * Three-argument drawimage: draws a named image so that the image edge between frame points (0,0)
 * and (1,0) lands on the two given points, with height kept to the image's aspect ratio. Both
 * points are normalized and the unit frame is set up, then parseOptions may change that frame.
 * computeTransform maps frame to points, and the resulting matrix goes to the draw buffer.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.AffineMatrix;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.ports.ImageMedia;

@CindyScriptFunction(names = "drawimage", arity = 3)
public class DrawImageAffineFunction extends DrawImageFunction2 {

	public DrawImageAffineFunction(CindyScriptCompiler cs) {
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


		MathValue p1, p2;

		p1 = evaluateArg(args[0]);
		p2 = evaluateArg(args[1]);

		// A third argument that is not a StringValue is ignored.
		MathValue nameValue = args[2].execute();
		if (!(nameValue instanceof StringValue))
			return Placeholder.INSTANCE;
		StringValue name = (StringValue) nameValue;
		imageName = name.value;

		
		// The name is read before this check, so a non-string name ends the call quietly even when
		// the points are wrong; only bad points reach reportTypeMismatch.
		if (p1.getType() == LIST && ((ValueList) p1).isPoint()
				&& p2.getType() == LIST
				&& ((ValueList) p2).isPoint()) {

			ImageMedia image = (ImageMedia) compiler.getDocument().findImage(imageName);
			if (image != null) {
				imgW = image.getWidth();
				imgH = image.getHeight();
				Vec toV = ((ValueList) p1).toVec().normalizeZ();
				Vec fromV = ((ValueList) p2).toVec().normalizeZ();

				relFrameX1 = 0;
				relFrameY1 = 0;
				relFrameX2 = 1d;
				relFrameY2 = 0;
				// The frame width is one unit, so the height is aspect units: a 200 by 100 image
				// gives aspect 0.5.
				aspect = imgH / imgW;

				parseOptions();

				if (flipY) {
					flipYMarker = new AffineMatrix();
					flipYMarker.translate(0, -aspect / 2d).scale(1, -1).translate(0, aspect / 2d);
				}

				originVec.setXYZ(0, 0, 1);

				AffineMatrix transformMatrix = computeTransform(MatrixFactory.fromTwoPoints(toV, fromV),
						MatrixFactory.fromTwoPoints(new Vec(relFrameX1, relFrameY1 * aspect, 1),
								new Vec(relFrameX2, relFrameY2 * aspect, 1)));

				compiler.getDrawBuffer().drawImageMatrix(image.getImage(), transformMatrix);
			}

			restoreGraphics();
		} else {

			reportTypeMismatch();
		}

		return Placeholder.INSTANCE;

	}
}

/*
 * Script function drawforces: it reads its options into the strength, step and position fields,
 * then registers a DrawForcesHandler that reads those same fields back while the draw buffer
 * samples positions.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Point2D2;

@CindyScriptFunction(names = "drawforces")
public class DrawForcesFunction extends FieldBase {

	double strengthX = 1;
	double strengthY = 1;

	int steps = 1;

	Point2D2 position =new Point2D2();
	
	public DrawForcesFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		readOptions();
		DrawForcesHandler handler = new DrawForcesHandler(this);
		compiler.getDrawBuffer().addPairOp(handler, options);
		// Runs only after addPairOp returns, so settings from readOptions hold for every sample.
		restoreGraphics();

		return Placeholder.INSTANCE;
	}

}

/*
 * Builds a circle shape value from a center list and a number, whose real part is the radius;
 * other argument types report a mismatch and yield Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

import java.awt.geom.Ellipse2D;

@CindyScriptFunction(names = "circle", arity = 2)
public class CircleFunction extends FormulaNode {

	private Vec center;

	public CircleFunction(CindyScriptCompiler compiler) {
		super(compiler);
		new Vec(0.0, 0.0, 0.0);
		center = new Vec(0.0, 0.0, 0.0);
	}

	@Override
	public final MathValue execute() {

		if (args[0].isMissing() || args[1].isMissing())
		return Placeholder.INSTANCE;

		MathValue a = evaluateArg(args[0]);
		MathValue b = evaluateArg(args[1]);

		// 14: list, 2: number
		if (a.getType() != LIST || b.getType() != COMPLEX) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}

		// The center field is overwritten on each call and normalized with normalizeZ before its x
		// and y are read.
		a.copyTo(center);
		center.normalizeZ();
		double radius = ((Complex) b).re;

		double x = center.realX;
		double y = center.realY;

		// The bounding box is twice the radius wide and tall, with y negated: center (1, 2) and
		// radius 3 give a box at (-2, -5) of size 6 by 6.
		Ellipse2D.Double shape = new Ellipse2D.Double(x - radius, -y - radius, (radius * 2), (radius * 2));
		ShapeValue result = new ShapeValue(compiler);
		result.shape = shape;
		return result;

	}
}

/*
 * Connects DrawFieldComplex's expression to the draw buffer. Each sample's x and negated y are
 * bound as reals to the x and y variables, and as one complex number to the chosen variable. The
 * expression is then evaluated, and a complex result maps to the vector (re, im). getFormulaAt
 * binds the same complex number for the color formula.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortTransform;

final class FieldComplexCallback implements PortTransform {
	private DrawFieldComplex owner;

	FieldComplexCallback(DrawFieldComplex drawFieldComplex) {
		owner = drawFieldComplex;
	}

	@Override
	public final Point2D2 toScreen(Vec in) {
		// With realX 2 and realY 3 after normalization, x becomes 2, y becomes -3 and the complex
		// variable 2-3i. A result of 1+2i gives the screen vector (1, 2), and a non-complex result
		// gives (0, 0).
		in.normalizeZ();
		owner.value.setReal(in.realX);
		owner.derivative.setReal(-in.realY);
		owner.product.set(in.realX, -in.realY);
		owner.xVariable.assign(owner.value);
		owner.yVariable.assign(owner.derivative);
		owner.zVariable.assign(owner.product);
		var c = owner.args[0].execute();
		if (c.getType() == Drawable.COMPLEX) {
			Complex val = (Complex) c;
			owner.result.x = val.re;
			owner.result.y = val.im;
			return owner.result;
		} else {
			owner.result.x = 0;
			owner.result.y = 0;
			return owner.result;
		}
	}

	@Override
	public final void activate() {
	}

	@Override
	public final void deactivate() {
	}

	@Override
	public final ValueList getFormulaAt(Vec position) {
		if (!owner.colorFunction.isMissing()) {
			var variableRef = owner.compiler.symbolTable.variable;
			variableRef.assign(new Complex(position.realX, -position.realY));
			var value = owner.colorFunction.execute();
			if (value.getType() == Drawable.LIST && ((ValueList) value).isVec3()) {
				return (ValueList) value;
			}
		}
		return null;
	}
}

/*
 * Connects DrawField's expression to the draw buffer. For each sample position it binds the
 * coordinates into the owner's chosen variables, evaluates the expression and turns the result
 * into a screen vector. It also evaluates the optional color formula at a position.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Drawable;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.PortTransform;

final class FieldCallback implements PortTransform {
	private DrawField owner;

	FieldCallback(DrawField drawField) {
		owner = drawField;
	}

	@Override
	public final Point2D2 toScreen(Vec in) {
		// The position is z-normalized and its y negated before binding, matching the y flip
		// applied to list coordinates when drawing.
		in.normalizeZ();
		owner.xSample.setReal(in.realX);
		owner.ySample.setReal(-in.realY);
		owner.samples.clear();
		owner.samples.add(owner.xSample);
		owner.samples.add(owner.ySample);
		owner.xVariable.assign(owner.xSample);
		owner.yVariable.assign(owner.ySample);
		owner.zVariable.assign(owner.samples);
		var c = owner.args[0].execute();
		if (c.getType() == Drawable.LIST && ((ValueList) c).isVec2()) {
			Vec2 val = ((ValueList) c).toVec2();
			owner.result.x = val.re1;
			owner.result.y = val.re2;
			return owner.result;
		}
		else if (c.getType() == Drawable.COMPLEX) {
			owner.result.x = 1;
			owner.result.y = ((Complex) c).re;
			return owner.result;
		}
		else {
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
			variableRef.assign(ValueList.pair(position.realX, -position.realY));
			var value = owner.colorFunction.execute();
			if (value.getType() == Drawable.LIST && ((ValueList) value).isVec3()) {
				return (ValueList) value;
			}
		}
		return null;
	}
}

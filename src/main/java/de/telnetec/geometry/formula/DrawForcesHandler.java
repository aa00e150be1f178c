/*
 * Lets the draw buffer sample a force field. toScreen divides each sample by its z coordinate,
 * asks the document's animator for the accumulated force at that point and returns it with y
 * negated. getFormulaAt returns the owner's color expression at the point when it yields a
 * three-entry list, else null. All working values belong to the owner.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortTransform;

final class DrawForcesHandler implements PortTransform {
	private DrawForcesFunction owner;

	DrawForcesHandler(DrawForcesFunction owner) {
		this.owner = owner;
	}

	@Override
	public final Point2D2 toScreen(Vec vec) {
		owner.position.x = vec.realX / vec.realZ;
		owner.position.y = vec.realY / vec.realZ;
		owner.compiler.getDocument().animator.accumulateForces(owner.strengthX, owner.steps,
				owner.strengthY, owner.position, owner.result);
		owner.result.y = -owner.result.y;
		// The same owner.result object comes back on every call, so each sample overwrites the
		// previous one.
		return owner.result;
	}

	@Override
	public final void activate() {
	}

	@Override
	public final void deactivate() {
	}

	@Override
	public final ValueList getFormulaAt(Vec vec) {
		if (!owner.colorFunction.isMissing()) {
			// bind the position to the script variable before evaluating the expression
			VariableRef ref = owner.compiler.symbolTable.variable;
			ref.assign(ValueList.pair(vec.realX, -vec.realY));
			MathValue mathvalue = owner.colorFunction.execute();
			if (mathvalue.getType() == Drawable.LIST) {
				ValueList formula = (ValueList) mathvalue;
				if (formula.isVec3())
					return formula;
			}
		}

		return null;
	}
}

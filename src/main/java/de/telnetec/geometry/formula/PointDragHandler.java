/*
 * Samples the force on a draggable mass point. Each toScreen call moves the point to the sample,
 * lets its behaviour and the animator recompute, and returns the resulting force with y negated.
 * activate stores the point's coordinates in the owner's scratch vector and deactivate puts them
 * back. activate must therefore come before sampling for the point to end where it started.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Drawable;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortTransform;

final class PointDragHandler implements PortTransform {
	private MathValue element;
	private Dispatcher context;
	private DrawForces owner;

	PointDragHandler(DrawForces owner, MathValue element,
			Dispatcher context) {
		this.owner = owner;
		this.element = element;
		this.context = context;
	}

	@Override
	public final Point2D2 toScreen(Vec vec) {
		((PGPoint) element).coord.assign(vec);
		((PGElement) element).getBehavior().update();
		context.animator.refresh();

		// These casts require the element to be a PGPoint whose behaviour is a Mass; anything else
		// throws ClassCastException.
		double fx = ((Mass)((PGElement) element).getBehavior()).forceX;
		double fy = -((Mass)((PGElement) element).getBehavior()).forceY;

		owner.result.x = fx;
		owner.result.y = fy;
		return owner.result;
	}

	@Override
	public final void activate() {
		owner.scratch.assign(((PGPoint) element).coord);
	}

	@Override
	public final void deactivate() {
		((PGPoint) element).coord.assign(owner.scratch);
		((PGElement) element).getBehavior().update();
		context.animator.refresh();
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

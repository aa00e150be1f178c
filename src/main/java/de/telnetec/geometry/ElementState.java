/*
 * Snapshot of where a dockable element sits: its free position, dock target, dock mode, ratio and
 * offset. restore copies these in, apply writes them back, and isCurrent tells whether the element
 * still matches. isCurrent compares the target by identity and the position by components.
 * snapshot yields a fresh state with default values, to be filled by restore.
 */
package de.telnetec.geometry;

import app.ui.ValueAccessor;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

public final class ElementState
		implements
		ValueAccessor {

	private Vec position = new Vec(0,
			0, 0);
	private PGElement element = null;
	private int layer = 0;
	private double zoom = 0.5;
	private Point2D2 transform = new Point2D2();

	public ElementState() {
	}

	public ElementState(AbstractDockablePG pa) {
		restore(pa);
	}

	@Override
	public final void restore(Object pa) {
		AbstractDockablePG we = (AbstractDockablePG) pa;
		position.assign(we.floatPosition);
		element = we.getDockTarget();
		layer = we.getDockMode();
		zoom = we.dockRatio;
		transform.assign(we.dockOffset);
	}

	@Override
	public final void apply(Object pa) {
		AbstractDockablePG we = (AbstractDockablePG) pa;
		we.floatPosition.assign(position);
		we.setDockTarget(element);
		we.setDockMode(layer);
		we.dockRatio = zoom;
		we.dockOffset.assign(transform);
	}

	@Override
	public final boolean isCurrent(Object pa) {
		AbstractDockablePG we = (AbstractDockablePG) pa;
		if (we.floatPosition.equalsComponents(position) && we.getDockTarget() == element
				&& we.getDockMode() == layer && we.dockRatio == zoom
				&& we.dockOffset.equals(transform)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final ValueAccessor snapshot() {
		return new ElementState();
	}
}

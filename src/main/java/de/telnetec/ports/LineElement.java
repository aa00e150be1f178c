package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled command that draws the selection highlight of a line element between two points (the
 * whole line when infinite is set). Nothing is drawn while the element is not selected.
 */
public final class LineElement extends DrawCommand {

	private PGElement element;
	private final Vec start = new Vec(0.0, 0.0, 0.0);
	private final Vec end = new Vec(0.0, 0.0, 0.0);
	private boolean infinite;

	private static DrawCommandPool pool = new DrawCommandPool(LineElement::new, 5, 2000);

	public static LineElement obtain(PGElement element, Vec s, Vec t, boolean infinite) {
		LineElement result = (LineElement) pool.acquire();
		result.reset(element, s, t, infinite);
		return result;
	}

	public final void reset(PGElement element, Vec s, Vec t, boolean infinite) {
		this.element = element;
		start.assign(s);
		end.assign(t);
		this.infinite = infinite;
	}

	@Override
	public final void draw(Graphics2D g, Renderer renderer) {
		if (element != null && element.isSelected())
			renderer.drawEdge(start, end, g, infinite);
	}

	@Override
	public final DrawCommand copy() {
		return obtain(element, start, end, infinite);
	}

	@Override
	public final int type() {
		return 704;
	}

	@Override
	public final void copyFrom(DrawCommand src) {
		LineElement l = (LineElement) src;
		reset(l.element, l.start, l.end, l.infinite);
	}

	@Override
	public final void recycle() {
		element = null;
		pool.release(this);
	}
}

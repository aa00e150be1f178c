/*
 * A pooled draw command that holds three vectors in final fields. obtain and copyFrom fill them
 * through reset, and draw passes them to the Renderer's segment method. Every instance reports
 * type 23, and recycle hands the instance back to the shared pool.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled command for a segment given by its two end points and a third point on it, type 23.
 */
public final class TriangleElement extends DrawCommand {

	private final Vec a = new Vec(0.0, 0.0, 0.0);
	private final Vec b = new Vec(0.0, 0.0, 0.0);
	private final Vec c = new Vec(0.0, 0.0, 0.0);

	private static DrawCommandPool pool = new DrawCommandPool(TriangleElement::new, 5, 2000);

	public static TriangleElement obtain(Vec a, Vec b, Vec c) {
		TriangleElement result = (TriangleElement) pool.acquire();
		result.reset(a, b, c);
		return result;
	}

	public final void reset(Vec a, Vec b, Vec c) {
		this.a.assign(a);
		this.b.assign(b);
		this.c.assign(c);
	}

	@Override
	public final void draw(Graphics2D g, Renderer renderer) {
		renderer.drawSegment(a, b, c, g);
	}

	@Override
	public final DrawCommand copy() {
		return obtain(a, b, c);
	}

	@Override
	public final int type() {
		// The code is fixed for the class, not stored per instance as in ShapeElement.
		return 23;
	}

	@Override
	public final void copyFrom(DrawCommand src) {
		// src must be a TriangleElement, or the cast throws.
		TriangleElement t = (TriangleElement) src;
		reset(t.a, t.b, t.c);
	}

	@Override
	public final void recycle() {
		pool.release(this);
	}
}

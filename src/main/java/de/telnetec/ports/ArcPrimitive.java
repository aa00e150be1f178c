/*
 * Pooled draw command that hands an origin, two axis vectors and a radius to the renderer's
 * placeAnchor. obtain takes an instance from the shared pool and fills it through init, and
 * recycle returns it. copy takes a fresh pooled instance holding the same values.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public final class ArcPrimitive extends DrawCommand {
	/**
	 * Each instance owns these three Vec objects, and init writes into them with assign rather
	 * than replacing them.
	 */
	private Vec origin = new Vec(0.0D, 0.0D, 0.0D);
	private Vec axisA = new Vec(0.0D, 0.0D, 0.0D);
	private Vec axisB = new Vec(0.0D, 0.0D, 0.0D);
	private double radius;
	private static DrawCommandPool pool = new DrawCommandPool(new ArcPrimitiveFactory());

	@Override
	public int type() {
		return 700;
	}

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer renderer) {
		renderer.placeAnchor(this.origin, this.axisA, this.axisB, this.radius);
	}

	public static ArcPrimitive obtain(Vec o, Vec a, Vec b, double radius) {
		ArcPrimitive ap = (ArcPrimitive) pool.acquire();
		ap.init(o, a, b, radius);
		return ap;
	}

	public void init(Vec o, Vec a, Vec b, double radius) {
		this.origin.assign(o);
		this.axisA.assign(a);
		this.axisB.assign(b);
		this.radius = radius;
	}

	@Override
	public DrawCommand copy() {
		// The copy comes from the pool, so it has to be recycled separately from this instance.
		return obtain(this.origin, this.axisA, this.axisB, this.radius);
	}

	@Override
	public void copyFrom(DrawCommand source) {
		ArcPrimitive ds = (ArcPrimitive) source;
		// The cast throws ClassCastException when source is any other command type.
		init(ds.origin, ds.axisA, ds.axisB, ds.radius);
	}
}

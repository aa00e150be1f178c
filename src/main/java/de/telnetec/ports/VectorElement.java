/*
 * A pooled draw command for a segment, or for the whole line through two points when infinite is
 * set. obtain and copyFrom fill both end vectors, the flag and the image source through reset.
 * draw passes all four to the Renderer's line method. recycle drops the source reference and
 * returns the instance to the pool.
 */
package de.telnetec.ports;

import de.telnetec.api.ImageSource;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled command for a segment between two points, or the whole line through them when infinite
 * is set. The optional ImageSource receives the screen end points.
 */
public final class VectorElement extends DrawCommand {

	private final Vec start = new Vec(0.0, 0.0, 0.0);
	private final Vec end = new Vec(0.0, 0.0, 0.0);
	private boolean infinite;
	private ImageSource source;

	private static DrawCommandPool pool = new DrawCommandPool(VectorElement::new, 5, 2000);

	public static VectorElement obtain(Vec s, Vec t, boolean infinite, ImageSource source) {
		VectorElement result = (VectorElement) pool.acquire();
		result.reset(s, t, infinite, source);
		return result;
	}

	public final void reset(Vec s, Vec t, boolean infinite, ImageSource source) {
		start.assign(s);
		end.assign(t);
		this.infinite = infinite;
		this.source = source;
	}

	@Override
	public final void draw(Graphics2D g, Renderer renderer) {
		renderer.drawLine(g, start, end, infinite, source);
	}

	@Override
	public final DrawCommand copy() {
		// The copy shares the same ImageSource object and does not duplicate it.
		return obtain(start, end, infinite, source);
	}

	@Override
	public final int type() {
		// The code is fixed for every instance of this class.
		return 705;
	}

	@Override
	public final void copyFrom(DrawCommand src) {
		VectorElement v = (VectorElement) src;
		reset(v.start, v.end, v.infinite, v.source);
	}

	@Override
	public final void recycle() {
		// Only the source is cleared, because start and end are final vectors that the next reset
		// overwrites.
		source = null;
		pool.release(this);
	}
}

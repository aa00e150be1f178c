/*
 * Pooled draw command for a marker of a given kind at x, y, drawn through the renderer's drawTick.
 * It follows the same obtain, init, recycle and copy cycle as the other pooled commands, with the
 * fixed type code 701.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public final class PointPrimitive extends DrawCommand {
	private int kind;
	private double x;
	private double y;

	private static DrawCommandPool pool = new DrawCommandPool(new PointPrimitiveFactory());

	@Override
	public int type() {
		return 701;
	}

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public void draw(Graphics2D g, Renderer renderer) {
		renderer.drawTick(g, this.kind, this.x, this.y);
	}

	public static PointPrimitive obtain(int kind, double x, double y) {
		PointPrimitive dp = (PointPrimitive) pool.acquire();
		dp.init(kind, x, y);
		return dp;
	}

	public void init(int kind, double x, double y) {
		this.kind = kind;
		this.x = x;
		this.y = y;
	}

	@Override
	public DrawCommand copy() {
		return obtain(this.kind, this.x, this.y);
	}

	@Override
	public void copyFrom(DrawCommand source) {
		PointPrimitive ds = (PointPrimitive) source;
		// The cast throws ClassCastException for any other command type.
		init(ds.kind, ds.x, ds.y);
	}
}

/*
 * Wraps an AWT shape as a reusable draw command. obtain takes an instance from the shared pool and
 * sets its type, shape and fill rule. draw sends the shape to the Renderer method that the type
 * selects. recycle drops the shape reference and returns the instance to the pool. copy and
 * copyFrom reuse the same shape reference rather than building a new shape.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Pooled command for a java.awt.Shape in world coordinates: type 41 outlines it, 42 fills it and
 * 43 combines it with the clip by the given rule.
 */
public final class ShapeElement extends DrawCommand {

	private int type;
	private Shape shape;
	private int fillRule;

	private static DrawCommandPool pool = new DrawCommandPool(ShapeElement::new, 5, 2000);

	public static ShapeElement obtain(int type, Shape shape) {
		// Only the clip case (type 43) reads the fill rule, so outline and fill commands pass 0.
		return obtain(type, shape, 0);
	}

	public static ShapeElement obtain(int type, Shape shape, int fillRule) {
		ShapeElement result = (ShapeElement) pool.acquire();
		result.type = type;
		result.assign(shape, fillRule);
		return result;
	}

	public final void setShape(Shape shape) {
		this.shape = shape;
	}

	public final void assign(Shape shape, int fillRule) {
		this.shape = shape;
		this.fillRule = fillRule;
	}

	@Override
	public final void draw(Graphics2D g, Renderer renderer) {
		switch (type) {
		case 41:
			renderer.drawShape(shape, g);
			break;
		case 42:
			renderer.fillShape(shape, g);
			break;
		case 43:
			renderer.clipShape(shape, g, fillRule);
			break;
		default:
			// obtain accepts any int as the type, so a code other than 41, 42 or 43 fails only
			// here, when the command is drawn.
			throw new IllegalStateException("Programming error; unknown type");
		}
	}

	@Override
	public final DrawCommand copy() {
		return obtain(type, shape, fillRule);
	}

	@Override
	public final int type() {
		return type;
	}

	@Override
	public final void copyFrom(DrawCommand src) {
		ShapeElement s = (ShapeElement) src;
		// The type is copied on its own because assign sets only the shape and the fill rule.
		type = s.type;
		assign(s.shape, s.fillRule);
	}

	@Override
	public final void recycle() {
		// The shape is cleared before release so a pooled instance does not keep it reachable.
		shape = null;
		pool.release(this);
	}
}

/*
 * Pooled draw command that carries a transformation and its inverse to the renderer. For type 400,
 * draw replaces the renderer's matrices; any other type is concatenated onto them. create takes an
 * instance from the pool and loads the matrices into it, and recycle gives it back.
 */
package de.telnetec.ports;

import de.telnetec.math.ComplexMatrix3;

import java.awt.Graphics2D;

/**
 * Pooled command holding a transformation and its inverse. Type 400 sets them as the basis of the
 * renderer, type 401 applies them on top of the current one.
 */
public final class ComplexLineCommand extends DrawCommand {

	private int type;
	private final ComplexMatrix3 matrix = new ComplexMatrix3();
	private final ComplexMatrix3 inverse = new ComplexMatrix3();

	private static DrawCommandPool pool = new DrawCommandPool(ComplexLineCommand::new, 5, 2000);

	public static ComplexLineCommand create(int type, ComplexMatrix3 m, ComplexMatrix3 im) {
		ComplexLineCommand result = (ComplexLineCommand) pool.acquire();
		result.type = type;
		// The command keeps its own two matrix objects and loads m and im into them; the caller's
		// references are not stored.
		result.set(m, im);
		return result;
	}

	public final void set(ComplexMatrix3 m, ComplexMatrix3 im) {
		matrix.set(m);
		inverse.set(im);
	}

	@Override
	public final void draw(Graphics2D g, Renderer renderer) {
		if (type == 400)
			renderer.setMatrices(matrix, inverse);
		else
			renderer.concatMatrices(matrix, inverse);
	}

	@Override
	public final DrawCommand copy() {
		// A copy is a separate pooled instance with the same type and matrices.
		return create(type, matrix, inverse);
	}

	@Override
	public final int type() {
		return type;
	}

	@Override
	public final void copyFrom(DrawCommand src) {
		// src must be a ComplexLineCommand, or the cast throws.
		ComplexLineCommand c = (ComplexLineCommand) src;
		type = c.type;
		set(c.matrix, c.inverse);
	}

	@Override
	public final void recycle() {
		pool.release(this);
	}
}

/*
 * Wraps one line, held as a homogeneous vector, in a draw command taken from a shared pool. create
 * fills a pooled instance, draw hands the line and its image source to the renderer's
 * drawFullLine, and recycle gives the instance back.
 */
package de.telnetec.ports;

import de.telnetec.api.ImageSource;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled command for a line given as a homogeneous vector, type 600. The ImageSource receives the
 * screen end points where the line crosses the view.
 */
public final class PaintedVectorCommand extends DrawCommand {

	/**
	 * Set by create and copyFrom and reported by type(); draw does not read it.
	 */
	private int type;
	/**
	 * The Vec object itself is never replaced; set writes the given line into it through assign.
	 */
	private final Vec line = new Vec(0.0, 0.0, 0.0);
	private ImageSource source;

	private static DrawCommandPool pool = new DrawCommandPool(PaintedVectorCommand::new, 5, 2000);

	public static PaintedVectorCommand create(int type, Vec line, ImageSource source) {
		PaintedVectorCommand result = (PaintedVectorCommand) pool.acquire();
		result.type = type;
		result.set(line, source);
		return result;
	}

	public final void set(Vec line, ImageSource source) {
		this.line.assign(line);
		this.source = source;
	}

	@Override
	public final void draw(Graphics2D g, Renderer renderer) {
		renderer.drawFullLine(g, line, source);
	}

	@Override
	public final DrawCommand copy() {
		return create(type, line, source);
	}

	@Override
	public final int type() {
		return type;
	}

	@Override
	public final void copyFrom(DrawCommand src) {
		PaintedVectorCommand p = (PaintedVectorCommand) src;
		type = p.type;
		set(p.line, p.source);
	}

	@Override
	public final void recycle() {
		// Clearing the source before release keeps an idle pooled instance from holding on to it.
		source = null;
		pool.release(this);
	}
}

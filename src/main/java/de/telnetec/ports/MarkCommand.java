package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled command that draws the selection mark of an element while it is selected: type 500 the
 * filled halo under a point, 501 the ring over a point, 502 the highlight of a line given as a
 * vector.
 */
public final class MarkCommand extends DrawCommand {

	private int type;
	private final Vec position = new Vec(0.0, 0.0, 0.0);
	private PGElement element;

	private static DrawCommandPool pool = new DrawCommandPool(MarkCommand::new, 5, 2000);

	public static MarkCommand create(int type, Vec m, PGElement element) {
		MarkCommand result = (MarkCommand) pool.acquire();
		result.type = type;
		result.set(m, element);
		return result;
	}

	public final void set(Vec m, PGElement element) {
		position.assign(m);
		this.element = element;
	}

	@Override
	public final void draw(Graphics2D g, Renderer renderer) {
		if (element == null || !element.isSelected())
			return;
		switch (type) {
		case 500:
			renderer.drawHandle(position, g);
			break;
		case 501:
			renderer.drawMarker(position, g);
			break;
		case 502:
			renderer.drawFullLineHighlight(position, g);
			break;
		default:
			throw new IllegalStateException("Programming error; unknown type");
		}
	}

	@Override
	public final DrawCommand copy() {
		return create(type, position, element);
	}

	@Override
	public final int type() {
		return type;
	}

	@Override
	public final void copyFrom(DrawCommand src) {
		MarkCommand m = (MarkCommand) src;
		type = m.type;
		set(m.position, m.element);
	}

	@Override
	public final void recycle() {
		element = null;
		pool.release(this);
	}
}

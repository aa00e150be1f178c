package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * Command that draws nothing (type 0): a placeholder entry for a draw list, created fresh by
 * DefaultPortFactory and never pooled.
 */
final class DefaultDrawCommand extends DrawCommand {

	@Override
	public void draw(Graphics2D g, Renderer renderer) {
	}

	@Override
	public DrawCommand copy() {
		return new DefaultDrawCommand();
	}

	@Override
	public int type() {
		return 0;
	}

	@Override
	public void copyFrom(DrawCommand c) {
	}
}

package de.telnetec.ports;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Shows the elapsed time of a replayed capture in the upper left corner of the port, as
 * hours:seconds:frames.
 */
public final class TimeDisplay implements HintPainter {

	private String text = "";

	private static final Font FONT = new Font("Monospaced", Font.BOLD, 14);

	public final void setTime(long hours, long seconds, long frames) {
		this.text = String.format("%02d:%02d:%02d", hours, seconds, frames);
	}

	@Override
	public final void paintHighlight(final Graphics2D g2, final ViewPort port) {
	}

	@Override
	public final void paint(final Graphics2D g2, final ViewPort port) {
		g2.setFont(FONT);
		g2.setColor(Color.white);
		g2.fillRect(4, 4, g2.getFontMetrics().stringWidth(this.text) + 8, 20);
		g2.setColor(Color.black);
		g2.drawString(this.text, 8, 19);
	}
}

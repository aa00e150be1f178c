package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Lays a wide translucent band over each group of the stroke, like a highlighter.
 */
public final class OverlayHinter extends AbstractHinter
{
	private static final Color OVERLAY_COLOR = new Color(255, 220, 0, 90);

	@Override
	final void paintHint(Graphics2D g, ViewPort ev, StrokeGroup check)
	{
		g.setColor(OVERLAY_COLOR);
		eachSegment(check, (x0, y0, x1, y1) -> CGraphics.drawSegment(g, x0, y0, x1, y1, 9.0F, false,
				0.0, 0, false, CGraphics.noDash));
	}
}

package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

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
		Iterator pts = check.iterator();
		if (pts.hasNext())
		{
			StrokePt p = (StrokePt) pts.next();
			int px = p.getX(), py = p.getY();
			while (pts.hasNext())
			{
				p = (StrokePt) pts.next();
				CGraphics.drawSegment(g, px, py, p.getX(), p.getY(), 9.0F, false, 0.0,
						0, false, CGraphics.noDash);
				px = p.getX();
				py = p.getY();
			}
		}
	}
}

package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Traces each group of the stroke as a thin line in one colour.
 */
public final class PlainHinter extends AbstractHinter
{
	private static final Color TRACE_COLOR = new Color(40, 40, 40);

	@Override
	final void paintHint(Graphics2D g, ViewPort ev, StrokeGroup check)
	{
		g.setColor(TRACE_COLOR);
		Iterator pts = check.iterator();
		if (pts.hasNext())
		{
			StrokePt p = (StrokePt) pts.next();
			int px = p.getX(), py = p.getY();
			while (pts.hasNext())
			{
				p = (StrokePt) pts.next();
				g.drawLine(px, py, p.getX(), p.getY());
				px = p.getX();
				py = p.getY();
			}
		}
	}
}

/*
 * Dims the whole view with a faint black fill, then traces a group's points as light segments of
 * width 15 through CGraphics.drawSegment.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

public final class ShadowTraceHinter extends AbstractHinter
{
	/*
	 * drawing options
	 */
	private static final Color SHADOW_COLOR = new Color(0, 0, 0, 40),
			TRACE_COLOR = new Color(240, 240, 240, 120);

	@Override
	final void paintHint(Graphics2D g, ViewPort ev, StrokeGroup check)
	{
		// draw shadow
		g.setColor(SHADOW_COLOR);
		// The shadow covers the full port for every group, so with several groups the fills stack
		// and the view darkens further.
		g.fillRect(0, 0, ev.getWidth(), ev.getHeight());

		// draw strokes
		g.setColor(TRACE_COLOR);
		Iterator pts = check.iterator();
		if (pts.hasNext())
		{
			// first point
			StrokePt lPts = (StrokePt) pts.next();
			// px and py carry the previous point so each call joins it to the next point; a
			// one-point group draws nothing.
			int px = lPts.getX(), py = lPts.getY();

			// trace drawing
			for (; pts.hasNext();)
			{
				// get a point
				lPts = (StrokePt) pts.next();

				// draw a thick segment
				CGraphics.drawSegment(g, px, py, lPts.getX(), lPts.getY(), 15.0F, false, 0.0,
						0, false, CGraphics.noDash);

				// remember for next loop
				px = lPts.getX();
				py = lPts.getY();
			}
		}
	}
}

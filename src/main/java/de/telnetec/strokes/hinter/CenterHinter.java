/*
 * During paint, draws gray spokes from a group's center to the midpoint of each segment, then a
 * small black dot on the center.
 */
package de.telnetec.strokes.hinter;

import app.ui.CenterAnalyzer;
import app.ui.CenterData;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

@Application
public class CenterHinter extends AbstractHinter
{
	@Override
	final void paintHint(Graphics2D g, ViewPort port, StrokeGroup check)
	{
		CenterData center = CenterAnalyzer.getCenter(check);

		// draw lines
		g.setColor(Color.gray);

		// nothing to draw without points
		if (check.size() == 0)
			return;

		// connect the center with the midpoint of each segment
		StrokePt prevPt = check.getFirst();
		StrokePt pt = null;
		// prevPt starts at the first point, so the first pass pairs that point with itself and
		// draws a spoke to the point itself. Later passes use real segment midpoints.
		for (Iterator it = check.iterator(); it.hasNext(); prevPt = pt)
		{
			pt = (StrokePt) it.next();
			// Integer division truncates, so points at x 3 and x 6 give a midpoint x of 4.
			int x2 = (prevPt.getX() + pt.getX()) / 2;
			int y2 = (prevPt.getY() + pt.getY()) / 2;

			// draw a segment
			g.drawLine(center.x, center.y, x2, y2);
		}

		g.setColor(Color.black);
		g.fillOval(center.x - 2, center.y - 2, 4, 4);
	}

	static
	{
		String[] dependencies = { "Center" };
	}
}

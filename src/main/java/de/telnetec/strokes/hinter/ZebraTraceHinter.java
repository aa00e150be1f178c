/*
 * Traces a group's points as straight segments in alternating colors. Subclasses change which
 * points are traced through pointIterator and which colors are used through colorFor.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;
import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

@Application
public class ZebraTraceHinter extends AbstractHinter
{
	@Override
	public void paintHint(Graphics2D g, ViewPort port, StrokeGroup check)
	{
		// draw flips before each segment, so the first segment uses colorFor(false), the second
		// colorFor(true), and so on.
		boolean draw = true;
		Iterator pts = pointIterator(check);
		if (pts.hasNext())
		{
			// first point
			StrokePt lPts = (StrokePt) pts.next();
			int px = lPts.getX(), py = lPts.getY();

			// zebra drawing
			while (pts.hasNext())
			{
				// get a point
				lPts = (StrokePt) pts.next();

				// alternate the color and draw the segment
				draw = !draw;
				g.setColor(colorFor(draw));
				g.drawLine(px, py, lPts.getX(), lPts.getY());

				// remember for next loop
				px = lPts.getX();
				py = lPts.getY();
			}
		}
	}

	Color colorFor(boolean dark)
	{
		// Here true maps to LIGHT_COLOR and false to DARK_COLOR, so a trace begins dark.
		if (dark)
			return LIGHT_COLOR;
		else
			return DARK_COLOR;
	}

	Iterator pointIterator(StrokeGroup check)
	{
		// By default the trace follows the group's raw points.
		return check.iterator();
	}

	/*
	 * drawing options
	 */
	private static final Color LIGHT_COLOR = Colors.rgbColor(240, 240, 240);
	private static final Color DARK_COLOR = Colors.rgbColor(15, 15, 15);
}

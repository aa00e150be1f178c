/*
 * Paints a group's segmentation: a translucent rectangle for each segment point, then a green line
 * between the group points at each segment's start and end indices.
 */
package de.telnetec.strokes.hinter;

import app.ui.SegmentizerDistiller;
import app.ui.Segments;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;

@Application
public class SegmentsHinter extends AbstractHinter
{
	private static final Color FILL_COLOR = new Color(80, 20, 20, 120);
	private static final Color LINE_COLOR = new Color(20, 120, 20, 120);

	@Override
	final void paintHint(Graphics2D g, ViewPort port, StrokeGroup check)
	{
		Segments segments = SegmentizerDistiller.getSegments(check);

		// draw rectangles
		g.setColor(FILL_COLOR);
		// The <= bound fills getSegmentCount()+1 rectangles, one more than the lines below, so 3
		// segments give rectangles 0 to 3.
		for (int i = 0; i <= segments.getSegmentCount(); i++)
			g.fillRect(segments.getPointMinX(i), segments.getPointMinY(i), segments
					.getPointWidth(i), segments.getPointHeight(i));

		// draw lines
		g.setColor(LINE_COLOR);
		// Lines are drawn after the fills so they sit on top of them.
		for (int i = 0; i < segments.getSegmentCount(); i++)
		{
			// getStartIndex and getEndIndex give point indices into the group for a segment's two ends.
			StrokePt start = check.getPoint(segments.getStartIndex(i));
			StrokePt end = check.getPoint(segments.getEndIndex(i));
			g.drawLine(start.getX(), start.getY(), end.getX(), end.getY());
		}

	}

	static
	{
		String[] dependencies = { "Segments" };
	}
}

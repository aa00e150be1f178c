/*
 * During paintHighlight, draws red lines that join raw points of a group to the matching points of
 * its averaged PointBuffer.
 */
package de.telnetec.strokes.hinter;

import app.ui.AverageDistiller;
import app.ui.PointBuffer;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

@Application
public class LineIntHinter extends AbstractHinter
{
	public LineIntHinter()
	{
		String[] dependencies = { AverageDistiller.TYPE_PREFIX };
	}

	@Override
	final void drawHints(Graphics g, StrokeGroup check)
	{
		Iterator it = check.iterator();
		PointBuffer buffer = (PointBuffer) check
				.getProperty(AverageDistiller.TYPE_PREFIX);
		Iterator it2 = buffer.pointIterator();
		// Raw points are first advanced by half the buffer size, so with size 5 the first averaged
		// point joins the third raw point.
		if (it2.hasNext())
		{
			// skip the first half buffer of points to align with the averaged points
			for (int i = 0; i < buffer.size / 2; i++)
				it.next();

			// Only the averaged iterator controls the loop, so the raw group must have at least as
			// many points left.
			while (it2.hasNext())
			{
				StrokePt pt = (StrokePt) it.next();
				StrokePt pt2 = (StrokePt) it2.next();

				g.setColor(Color.red);
				g.drawLine(pt.getX(), pt.getY(), pt2.getX(), pt2.getY());
			}
		}
	}
}

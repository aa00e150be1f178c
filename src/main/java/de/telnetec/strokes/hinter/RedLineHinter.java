/*
 * Zebra trace drawn in one settable color, muted red by default, plus a dot on the group's first
 * point.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;

@Application
public class RedLineHinter extends ZebraTraceHinter
{
	private Color color = new Color(200, 70, 70);

	@Override
	public final void paintHint(Graphics2D g, ViewPort port, StrokeGroup check)
	{
		// mark start point
		if (check.size() > 0)
		{
			StrokePt start = check.getFirst();
			// The dot uses whatever color the Graphics already holds, because no color has been
			// set yet.
			g.fillOval(start.getX() - 2, start.getY() - 2, 4, 4);
		}
		super.paintHint(g, port, check);
	}

	@Override
	final Color colorFor(boolean dark)
	{
		// Ignores the alternating flag, so every segment gets the same color.
		return color;
	}

	public final void setColor(Color color)
	{
		this.color = color;
	}

}

/*
 * Shades the bounding box stored under the group's "Area" property with a translucent gray during
 * paint.
 */
package de.telnetec.strokes.hinter;

import app.ui.AreaData;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Color;
import java.awt.Graphics2D;

@Application
public class AreaHinter extends AbstractHinter
{
	public AreaHinter()
	{
		String[] dependencies = { "Area" };
	}

	private static final Color FILL_COLOR = new Color(100, 100, 100, 100);

	@Override
	public final void paintHint(Graphics2D g, ViewPort port, StrokeGroup check)
	{
		AreaData area = (AreaData) check.getProperty("Area");

		g.setColor(FILL_COLOR);
		// The +1 makes the fill cover both the min and the max edge, so min x 3 and max x 5 give a
		// width of 3.
		g.fillRect(area.getMinX(), area.getMinY(), area.getMaxX() - area.getMinX()
				+ 1, area.getMaxY() - area.getMinY() + 1);
	}
}

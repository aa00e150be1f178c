/*
 * Paints a small black polygon with a white outline at a movable position and draws no highlight.
 * The polygons are kept in screen coordinates: setPosition translates them by the change in
 * position, so paint draws them as they are.
 */
package de.telnetec.ports;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

import org.apache.log4j.Logger;

public final class CursorHinter implements HintPainter {
	private Point position;
	private Polygon outline;
	private Polygon outlineBorder;

	public CursorHinter() {
		this.position = new Point();
		int[] xPoints = new int[] { 0, 0, 4, 8, 10, 6, 11, 0 };
		int[] yPoints = new int[] { 0, 15, 11, 19, 19, 10, 10, 0 };
		this.outline = new Polygon(xPoints, yPoints, xPoints.length);
		int[] yPoints2 = new int[] { 0, 15, 11, 19, 19, 10, 10, -1 };
		this.outlineBorder = new Polygon(xPoints, yPoints2, xPoints.length);
	}

	static {
		Logger.getLogger("de.telnetec.ports.CursorHinter");
	}

	@Override
	public final void paintHighlight(final Graphics2D g2, final ViewPort port) {
	}

	@Override
	public final void paint(final Graphics2D g2, final ViewPort port) {
		g2.setColor(Color.black);
		g2.fillPolygon(this.outline);
		g2.setColor(Color.white);
		g2.drawPolygon(this.outlineBorder);
	}

	public final void setPosition(final int x, final int y) {
		int dx = x - this.position.x;
		int dy = y - this.position.y;
		// Example: moving from (0,0) to (10,5) shifts both polygons by (10,5); a following move to
		// (12,5) shifts them by (2,0).
		this.position.move(x, y);
		this.outline.translate(dx, dy);
		this.outlineBorder.translate(dx, dy);
	}

}

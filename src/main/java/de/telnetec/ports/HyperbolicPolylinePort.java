/*
 * Renders an indexed point set pixel by pixel and keeps the pixels within the Poincaré disk. The
 * constructor projects each of the element's capacity points to screen and accumulates bounds2
 * from them. drawPixel is the low-level hook that suppresses any pixel outside the disk.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

import java.awt.Color;
import java.awt.Point;

public final class HyperbolicPolylinePort extends GenericIfsPort {

	private HyperbolicPort hyperbolicPort = null;

	public HyperbolicPolylinePort(PGElement elem, ViewPort port) {
		super(elem, port);
		ifsElement = (PGIFS) elem;
		hyperbolicPort = (HyperbolicPort) port;
		// The vertex count is taken from the element's capacity, and every slot up to it is
		// projected.
		vertexCount = ((PGIFS) element).capacity;
		for (int i = 0; i < vertexCount; i++) {
			// anchor is reused as scratch for each projected point.
			owner.toScreen(ifsElement.points[i], anchor);
			bounds2.addPoint(anchor.x, anchor.y);
		}
	}

	/*
	 * low level rendering
	 * 
	 * -------------------------------------------------------------------------
	 * --------------------
	 */

	@Override
	protected final void drawPixel(Color color, Point where) {
		int diffX_sqr = (where.x - hyperbolicPort.disk.center.x)
				* (where.x - hyperbolicPort.disk.center.x);
		int diffY_sqr = (where.y - hyperbolicPort.disk.center.y)
				* (where.y - hyperbolicPort.disk.center.y);
		// The test is strict: with centre (200,200) and radius 150, pixel (350,200) gives 22500,
		// which is not below 22500, so it is skipped.
		if ((double) (diffX_sqr + diffY_sqr) < (hyperbolicPort.disk.radius * hyperbolicPort.disk.radius))
			offscreenGraphics.drawLine(where.x, where.y, where.x, where.y);
	}
}

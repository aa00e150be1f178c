/*
 * Draws a guide for the picked basis points, and only in a EuclideanPort; paint itself draws
 * nothing. With fewer than four points, the missing ones are filled in on screen and a translucent
 * hatch grid plus ticked axes are drawn. With four points, it draws the extended sides p1p2, p2p3,
 * p3p4 and p4p1, then two families of eleven lines each. The Point2D2 and Vec fields are scratch
 * storage that every call overwrites, so calls on one instance must not overlap.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.modes.DefineBasis;

import java.awt.Graphics;
import java.awt.Graphics2D;

public final class BasisPainter implements HintPainter {

	private DefineBasis basis;

	public BasisPainter(DefineBasis basis) {
		this.basis = basis;
	}

	private Vec tmpA = new Vec(0, 0, 0);
	private Vec tmpC = new Vec(0, 0, 0);
	private Vec tmpD = new Vec(0, 0, 0);

	@Override
	public final void paintHighlight(Graphics2D g, ViewPort p) {
		if (!(p instanceof EuclideanPort)) {
			return;
		}
		double gridUnit = 4 * ((EuclideanPort) p).getGridUnit();

		ElementCollection basisPoints = basis.basis;
		int n = basisPoints.countPoints();
		if (n > 0) {
			g.setColor(p.viewSettings.blackWithAlpha(0.3));
			PGPoint p1 = basisPoints.getPoint(0);
			p.toScreen(p1.coord, startPoint);
			if (n > 1) {
				PGPoint p2 = basisPoints.getPoint(1);
				p.toScreen(p2.coord, endPoint);
			} else {
				// With one point, the second lies gridUnit to the right: start (100,100) and a
				// grid unit of 10 give end (140,100).
				endPoint.set(startPoint.x + gridUnit, startPoint.y);
			}

			if (n > 2) {
				PGPoint p3 = basisPoints.getPoint(2);
				p.toScreen(p3.coord, controlPoint);
			} else {
				// The missing third point is start→end turned by 90 degrees, i.e. start + (dy,
				// -dx): start (100,100) and end (140,100) give control (100,60).
				controlPoint.set(startPoint.x - startPoint.y + endPoint.y,
						startPoint.y + startPoint.x - endPoint.x);
			}

			// Viewport diagonal; every line is extended this far both ways so that it crosses the
			// whole view.
			double maxDim = Math.sqrt(p.getWidth() * p.getWidth()
					+ p.getHeight() * p.getHeight());

			if (n < 4) {

				// draw hatch lines:
				drawTriangleHatch(startPoint, endPoint, controlPoint, maxDim, g);
				// Swapping end and control adds the second family, so the hatch forms a grid
				// spaced by the two basis vectors.
				drawTriangleHatch(startPoint, controlPoint, endPoint, maxDim, g);

				g.setColor(p.viewSettings.highlight);

				drawTickedLine(startPoint, endPoint, maxDim, g);
				drawTickedLine(startPoint, controlPoint, maxDim, g);
			} else {
				PGPoint p4 = basisPoints.getPoint(3);
				PGPoint p2 = basisPoints.getPoint(1);
				PGPoint p3 = basisPoints.getPoint(2);
				// Only p4 goes into tmpPoint; startPoint, endPoint and controlPoint still hold p1,
				// p2 and p3 for the sides below.
				p.toScreen(p4.coord, tmpPoint);

				g.setColor(p.viewSettings.highlight);

				// draw simplex wireframe:
				drawSegment(startPoint, endPoint, maxDim, g);
				drawSegment(startPoint, tmpPoint, maxDim, g);
				drawSegment(endPoint, controlPoint, maxDim, g);
				drawSegment(controlPoint, tmpPoint, maxDim, g);

				// In homogeneous coordinates, the cross product of two points is their line and of
				// two lines is their meeting point: tmpC is where p1p2 meets p3p4, and tmpA,
				// below, is where p1p4 meets p2p3.
				tmpD.setCrossProduct(p1.coord, p2.coord);
				tmpC.setCrossProduct(p3.coord, p4.coord).crossWith(tmpD)
						.normalizeLargest();

				tmpD.setCrossProduct(p1.coord, p4.coord);
				tmpA.setCrossProduct(p2.coord, p3.coord).crossWith(tmpD)
						.normalizeLargest();

				// Ten steps of 0.1 sum to just under 1, so each loop runs eleven times; startPoint
				// and endPoint no longer hold p1 and p2 from here on.
				double ang = -0.0;
				while (ang <= 1) {
					tmpD.rotateAroundAxis(p4.coord, tmpC, p1.coord, p2.coord,
							ang).normalizeLargest();
					p.toScreen(tmpD, startPoint);

					tmpD.rotateAroundAxis(p1.coord, tmpC, p4.coord, p3.coord,
							ang).normalizeLargest();
					p.toScreen(tmpD, endPoint);

					drawSegment(startPoint, endPoint, maxDim, g);

					ang += 0.1;
				}

				ang = -0.0;
				while (ang <= 1) {
					tmpD.rotateAroundAxis(p1.coord, tmpA, p2.coord, p3.coord,
							ang).normalizeLargest();
					p.toScreen(tmpD, startPoint);

					tmpD.rotateAroundAxis(p2.coord, tmpA, p1.coord, p4.coord,
							ang).normalizeLargest();
					p.toScreen(tmpD, endPoint);

					drawSegment(startPoint, endPoint, maxDim, g);

					ang += 0.1;
				}
			}
		}
	}

	private Point2D2 startPoint = new Point2D2();
	private Point2D2 endPoint = new Point2D2();
	private Point2D2 controlPoint = new Point2D2();
	private Point2D2 tmpPoint = new Point2D2();
	private Complex tmpWeight = new Complex();

	/**
	 * Draws the line through p1 and p2 with 8-pixel cross ticks every quarter of their distance,
	 * and returns if they coincide. Example: p1 (0,0), p2 (40,0) and maxDim 500 give step (10,0)
	 * and factor 50, ticks at x = -490..490, and an axis from -500 to 500.
	 */
	private static void drawTickedLine(Point2D2 p1, Point2D2 p2,
			double maxDim, Graphics g) {
		double dx = (p2.x - p1.x) / 4.0;
		double dy = (p2.y - p1.y) / 4.0;
		double length = Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			return;
		}
		double ux = dx / length;
		double uy = dy / length;
		double factor = maxDim / length;
		for (int i = 0; i < factor; i++) {
			g.drawLine((int) (p1.x + i * dx - uy * 4),
					(int) (p1.y + i * dy + ux * 4),
					(int) (p1.x + i * dx + uy * 4),
					(int) (p1.y + i * dy - ux * 4));
		}
		for (int i = 0; i > -factor; i--) {
			g.drawLine((int) (p1.x + i * dx - uy * 4),
					(int) (p1.y + i * dy + ux * 4),
					(int) (p1.x + i * dx + uy * 4),
					(int) (p1.y + i * dy - ux * 4));
		}
		g.drawLine((int) (p1.x + factor * dx), (int) (p1.y + factor * dy),
				(int) (p1.x - factor * dx), (int) (p1.y - factor * dy));
	}

	/**
	 * Draws from p1 - p·u to p1 + p·u, where u is the unit direction p1→p2; the quarter scaling
	 * cancels out.
	 */
	private static void drawSegment(Point2D2 p1, Point2D2 p2, double p,
			Graphics g1) {
		double dx = (p2.x - p1.x) / 4.0;
		double dy = (p2.y - p1.y) / 4.0;
		double length = Math.sqrt(dx * dx + dy * dy);
		double factor = p / length;
		g1.drawLine((int) (p1.x + factor * dx), (int) (p1.y + factor * dy),
				(int) (p1.x - factor * dx), (int) (p1.y - factor * dy));
	}

	/**
	 * Draws lines parallel to p1→p3 through p1 + i·(p2 - p1) for integer |i| < 4p/|p2 - p1|, then
	 * the line along p1→p2. Example: p1 (0,0), p2 (40,0), p3 (0,-40) and p = 500 give vertical
	 * lines every 40 px from x = -1960 to 1960, each spanning y = -5000 to 5000.
	 */
	private	static void drawTriangleHatch(Point2D2 p1, Point2D2 p2, Point2D2 p3, double p,
			Graphics g1) {
		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;
		double length = Math.sqrt(dx * dx + dy * dy);
		if (length == 0) {
			return;
		}
		double ex = p3.x - p1.x;
		double ey = p3.y - p1.y;
		double ux = ex / length;
		double uy = ey / length;
		double factor = p * 4 / length;
		// From here p scales the half-length of each hatch line; factor was already taken from the
		// old value.
		p *= 10;
		for (int i = 0; i < factor; i++) {
			g1.drawLine((int) (p1.x + i * dx + p * ux),
					(int) (p1.y + i * dy + p * uy),
					(int) (p1.x + i * dx - p * ux),
					(int) (p1.y + i * dy - p * uy));
		}
		for (int i = 0; i > -factor; i--) {
			g1.drawLine((int) (p1.x + i * dx + p * ux),
					(int) (p1.y + i * dy + p * uy),
					(int) (p1.x + i * dx - p * ux),
					(int) (p1.y + i * dy - p * uy));
		}
		g1.drawLine((int) (p1.x + factor * dx), (int) (p1.y + factor * dy),
				(int) (p1.x - factor * dx), (int) (p1.y - factor * dy));
	}

	@Override
	public final void paint(Graphics2D g, ViewPort p) {
	}
}

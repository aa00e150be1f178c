/*
 * Lays out a polyline for its owning element port, then draws and hit-tests it. onChange picks a
 * layout by the integer type and turns each pair paramT[i], offsets[i] below pointCount into
 * coordinates xs/ys, integer copies and a bounding box. paint and hitTest read only those results,
 * so onChange must run after any change. Cases 3 and 5 shape the curve with a sorted knot array
 * built from the element's child points, and case 3 keeps its ends from flipping between calls.
 */
package de.telnetec.ports;

import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2D2;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.ColorTable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class CurvePort extends PortHandler {

	/**
	 * Working ends; cases 1 to 3 fill them from the owner's offsets, case 5 takes point 1 as
	 * centre and endPoint.x as radius factor.
	 */
	private Point2D2 startPoint;
	private Point2D2 endPoint;
	/**
	 * Ends from the previous case-3 call; initialized tells whether they hold a value yet.
	 */
	private Point2D2 savedStart;
	private Point2D2 savedEnd;
	private boolean initialized = false;

	public CurvePort() {
		startPoint = new Point2D2();
		endPoint = new Point2D2();
		savedStart = new Point2D2();
		savedEnd = new Point2D2();
	}

	/* ------------------------ calculation ------------------------ */

	int bufferX, bufferY;

	/**
	 * Count of valid entries in every point array; paint returns at once on 0.
	 */
	int pointCount = 0;

	protected double paramT[];
	protected double offsets[];

	protected double xs[];
	protected double ys[];
	protected int screenXs[];
	protected int screenYs[];

	private int minX, minY, maxX, maxY;

	/**
	 * Ascending knots, first knotCount valid: angles in case 5, fractions from startPoint to
	 * endPoint in case 3.
	 */
	private double knots[];
	private int knotCount = 0;
	private int spareCount = 0;
	private Point tmpPoint = new Point();

	/**
	 * For n of 0 or less the old array stays; callers reset knotCount first.
	 */
	private void allocateKnots(int n) {
		if (n <= 0) {
			return;
		}
		knots = new double[n];
	}

	/**
	 * Case-5 segment index, kept across calls so the search starts near the last one.
	 */
	private int knotIndex = 0;

	/**
	 * One insertion-sort step that shifts larger knots up a slot; equal values go after existing
	 * ones. Example: [0.2, 0.5] plus 0.3 gives [0.2, 0.3, 0.5]. Needs a free slot at knotCount.
	 */
	private void insertKnot(double d) {
		int t = knotCount;
		while (t > 0 && knots[t - 1] > d) {
			knots[t] = knots[t - 1];
			t--;
		}
		knots[t] = d;
		knotCount++;
	}

	@Override
	public final void paint(Graphics2D g) {
		ElementPort ep = (ElementPort) owner;
		PGElement e = ep.element;
		PortStyle a = e.appearance;

		Color color = ep.getFadedElementColor();
		ColorTable settings = ep.owner.viewSettings;

		Color fgColor = settings.black;

		float weight = a.pointSize;
		float dashLength = 5.0f;

		if (pointCount == 0) {
			return;
		}

		// draw outline
		if (ep.hasVisibleTarget() && !ep.isGhost) {
			g.setColor(fgColor);
			CGraphics.drawOutlinedDashedPolyline(g, fgColor, color, xs, ys,
					pointCount, weight, dashLength, a.labelPosition, true);
		}

		// draw foreground
		g.setColor(color);
		// Foreground pass (false) always runs after the optional outline pass (true), so it lies
		// on top.
		CGraphics.drawOutlinedDashedPolyline(g, fgColor, color, xs, ys,
				pointCount, weight, dashLength, a.labelPosition, false);
	}

	/**
	 * endPoint's coordinates are saved first because assign overwrites them.
	 */
	private void swapStartEnd() {
		double x = endPoint.x;
		double y = endPoint.y;

		endPoint.assign(startPoint);
		startPoint.set(x, y);
	}

	@Override
	public void refresh() {
	}

	/**
	 * Calculates the projected points (xs, ys) and their bounding box.
	 */
	@Override
	public final void onChange() {
		EuclideanPort ec = (EuclideanPort) owner.getPort();
		// DX is the sideways unit for offsets in case 1, and in case 3 when the owner is ready.
		double DX = ec.view.scale / 25.0;

		refresh();

		double dx, dy, len, ex, ey, r, t;

		double scale;

		switch (type) {
		case 5:
			startPoint.assign(owner.getPoint(1));
			endPoint.assign(owner.getPoint(2));

			knotCount = 0;

			Vector elements = ((ElementPort) owner).element.elements;

			// Two extra slots hold the wrap-around knots.
			allocateKnots(elements.size() + 2);

			for (int i = 0; i < elements.size(); i++) {
				PGFlat element = (PGFlat) elements.elementAt(i);
				if (!(element instanceof PGFlat))
					continue;

				// Only child points with a non-default appearance become knots, each the atan2(dx,
				// dy) angle around startPoint, matching sin for x and cos for y below.
				if (element.appearance != PortStyle.defaultStyle) {
					ec.view.projectToPoint(element.coord, tmpPoint);
					insertKnot(Math.atan2(tmpPoint.x - startPoint.x,
							tmpPoint.y - startPoint.y));
				}
			}

			// After the first insertion the largest angle sits at knotCount-2, so the circle
			// closes at both ends. Example: angles -1 and 2 give [-4.28, -1, 2, 5.28]. The clamp
			// keeps knotIndex+1 in range.
			if (knotCount > 0) {
				insertKnot(knots[0] + 2 * Math.PI);
				insertKnot(knots[knotCount - 2] - 2 * Math.PI);
				if (knotIndex > knotCount - 2) {
					knotIndex = knotCount - 2;
				}
			}

			scale = ((EuclideanPort) owner.getPort()).view.scale;
			for (int i = 0; i < pointCount; i++) {

				double p = paramT[i];
				double d = offsets[i];

				if (knotCount != 0) {
					// Walks knotIndex until knots[knotIndex] <= d <= knots[knotIndex+1].
					while (knots[knotIndex] > d) {
						knotIndex--;
					}
					while (knots[knotIndex + 1] < d) {
						knotIndex++;
					}

					double prev = knots[knotIndex];
					double next = knots[knotIndex + 1];

					double span = next - prev;
					// v is 0 at knots and -1/4 midway, so the factor is 0 at knots and span/(2π)
					// midway; for span π that gives p = 0.5 + 0.5·paramT.
					double v = (offsets[i] - prev) * (offsets[i] - next) / (span * span);
					double myFactor = 0;
					if (span != 0) {
						myFactor = -v * v * span * 8 / Math.PI;
					}

					myFactor = Math.abs(myFactor);
					p = 1 - myFactor + myFactor * p;
				}

				xs[i] = startPoint.x + endPoint.x * scale * p
						* Math.sin(offsets[i]);
				ys[i] = startPoint.y + endPoint.x * scale * p
						* Math.cos(offsets[i]);

				screenXs[i] = (int) xs[i];
				screenYs[i] = (int) ys[i];
			}
			break;

		// Points sit at pixel offsets (paramT, offsets) from point 1.
		case 4:
			startPoint.assign(owner.getPoint(1));

			for (int i = 0; i < pointCount; i++) {

				xs[i] = startPoint.x + 1 * paramT[i];
				ys[i] = startPoint.y + 1 * offsets[i];

				screenXs[i] = (int) xs[i];
				screenYs[i] = (int) ys[i];
			}

			break;

		case 1:
			ec.toScreen(((AbstractLinePort) owner).offsetLeft, startPoint);
			ec.toScreen(((AbstractLinePort) owner).offsetRight, endPoint);

			dx = startPoint.x - endPoint.x;
			dy = startPoint.y - endPoint.y;

			len = Math.sqrt(dx * dx + dy * dy);

			// paramT 0 is endPoint and 1 is startPoint; offsets move along the perpendicular (ey,
			// -ex) of length DX.
			ex = dx / len * DX;
			ey = dy / len * DX;

			r = -ex;

			for (int i = 0; i < pointCount; i++) {
				xs[i] = dx * paramT[i] + ey * (offsets[i]) + endPoint.x;
				ys[i] = dy * paramT[i] + r * (offsets[i]) + endPoint.y;

				screenXs[i] = (int) xs[i];
				screenYs[i] = (int) ys[i];
			}

			break;

		case 2:
			ec.toScreen(((AbstractLinePort) owner).offsetLeft, startPoint);
			ec.toScreen(((AbstractLinePort) owner).offsetRight, endPoint);

			dx = startPoint.x - endPoint.x;
			dy = startPoint.y - endPoint.y;

			// Unlike case 1 the perpendicular is not normalized, so offset 1 moves by the full
			// segment length.
			ey = dy;

			r = -dx;

			for (int i = 0; i < pointCount; i++) {
				xs[i] = dx * paramT[i] + ey * (offsets[i]) + endPoint.x;
				ys[i] = dy * paramT[i] + r * (offsets[i]) + endPoint.y;

				screenXs[i] = (int) xs[i];
				screenYs[i] = (int) ys[i];
			}
			break;
		case 3:

			knotCount = 0;

			ec.toScreen(((AbstractLinePort) owner).offsetLeft, startPoint);
			ec.toScreen(((AbstractLinePort) owner).offsetRight, endPoint);

			EuclideanPort ec2 = (EuclideanPort) owner.getPort();
			PGFlat myStart = ((ElementPort) owner).element.getScribble().minBound;
			PGFlat myEnd = ((ElementPort) owner).element.getScribble().maxBound;

			if (myStart != null && myEnd != null) {

				// The first call swaps when the projected minimum bound is beyond squared distance
				// 0.1 from startPoint.
				if (!initialized) {
					ec2.view.projectToPoint(myStart.coord, tmpPoint);

					double dx2 = tmpPoint.x - startPoint.x;
					double dy2 = tmpPoint.y - startPoint.y;

					double d = dx2 * dx2 + dy2 * dy2;

					if (d > 0.1) {
						swapStartEnd();
					}

					savedStart.assign(startPoint);
					savedEnd.assign(endPoint);

					initialized = true;
				} else {

					// Swaps back when crossed pairs are closer: saved (0,0)-(100,0) and new start
					// (99,0), end (1,0) give d1 = 9801 but d3 = 1.
					double d1 = savedStart.distanceSquared(startPoint);
					double d2 = savedEnd.distanceSquared(endPoint);

					double d3 = savedStart.distanceSquared(endPoint);
					double d4 = savedEnd.distanceSquared(startPoint);

					if (Math.min(d1, d2) > Math.min(d3, d4)) {
						swapStartEnd();
					}

					savedStart.assign(startPoint);
					savedEnd.assign(endPoint);
				}
			}

			if (((ElementPort) owner).element instanceof LineSegment) {

				allocateKnots(3);
				insertKnot(0);
				insertKnot(((ElementPort) owner).element.getPointerHandlerOrNull().getArrowLength()
						/ 100.0);
				insertKnot(1);
			} else {
				Vector elements2 = ((ElementPort) owner).element.elements;

				allocateKnots(elements2.size());

				// Each knot is the fraction along the axis with the larger extent, never dividing
				// by the smaller difference.
				if (Math.abs(startPoint.x - endPoint.x) > Math
						.abs(startPoint.y - endPoint.y)) {
					for (int i = 0; i < elements2.size(); i++) {
						PGFlat _as = (PGFlat) elements2.elementAt(i);

						if (!(_as instanceof PGFlat))
							continue;
						if (!_as.isShownAndFinite())
							continue;

						ec.view.projectToPoint(_as.coord,
								tmpPoint);

						insertKnot((tmpPoint.x - startPoint.x)
								/ (endPoint.x - startPoint.x));
					}
				} else {
					for (int i = 0; i < elements2.size(); i++) {
						PGFlat _as = (PGFlat) elements2.elementAt(i);

						if (!(_as instanceof PGFlat))
							continue;
						if (!_as.isShownAndFinite())
							continue;

						ec.view.projectToPoint(_as.coord,
								tmpPoint);

						insertKnot((tmpPoint.y - startPoint.y)
								/ (endPoint.y - startPoint.y));
					}
				}
			}

			dx = startPoint.x - endPoint.x;
			dy = startPoint.y - endPoint.y;

			r = -dx;

			int t0 = 0;

			for (int i = 0; i < pointCount; i++) {

				// advance to the first knot that is not below t
				t = 1 - paramT[i];

				// t0 never moves back, so t must rise, that is paramT fall, from point to point.
				for (; t0 < knotCount && t > knots[t0]; t0++) {
				}

				// Clamped to the first and last knot. bend is zero at every knot, so the curve
				// passes through those positions. Without knots the curve stays straight.
				double next = knotCount == 0 ? 0 : t0 < knotCount - 1 ? knots[t0] : knots[knotCount - 1];
				double prev = knotCount == 0 ? 0 : t0 > 0 ? knots[t0 - 1] : knots[0];

				double span = prev - next;
				double v = (t - next) * (t - prev) / (span * span);
				// Midway bend is (next - prev)·offset: knots 0 and 0.5 at t = 0.25 with offset 1
				// give 0.5 along (dy, -dx).
				double bend = span != 0 ? -v * v * span * 16 * offsets[i] : 0;

				xs[i] = dx * paramT[i] + dy * bend + endPoint.x;
				ys[i] = dy * paramT[i] + r * bend + endPoint.y;

				// A ready owner gets the straight DX offset of case 1 instead.
				if (owner.isReady()) {

					len = Math.sqrt(dx * dx + dy * dy);
					ex = dx / len * DX;
					ey = dy / len * DX;
					xs[i] = dx * paramT[i] + ey * (offsets[i]) + endPoint.x;
					ys[i] = dy * paramT[i] + -ex * (offsets[i]) + endPoint.y;
				}

				screenXs[i] = (int) xs[i];
				screenYs[i] = (int) ys[i];
			}
			break;
		}

		minX = screenXs[0];
		minY = screenYs[0];
		maxX = screenXs[0];
		maxY = screenYs[0];

		for (int i = 0; i < pointCount; i++) {
			minX = (minX > screenXs[i]) ? screenXs[i] : minX;
			minY = (minY > screenYs[i]) ? screenYs[i] : minY;
			maxX = (maxX < screenXs[i]) ? screenXs[i] : maxX;
			maxY = (maxY < screenYs[i]) ? screenYs[i] : maxY;
		}
	}

	/* ------------------------ hit testing ------------------------ */

	@Override
	public final boolean hitTestAlt(int x, int y) {
		return hitTest(x, y);
	}

	/**
	 * returns true if the point (x,y) lies on the curve
	 */
	@Override
	public final boolean hitTest(int x, int y) {
		int i;

		if ((owner instanceof LinePort) && ((ElementPort) owner).element.getScribble().closed) {

			((LinePort) owner).handler = null;
			boolean res = ((LinePort) owner).hitTestAlt(x, y);
			((LinePort) owner).handler = this;
			return res;
		}

		// The bounding box widened by 6 pixels rejects far points before per-segment tests.
		if (x >= minX - 6 && x <= maxX + 6 && y >= minY - 6 && y <= maxY + 6) {
			int vx2, vy2;
			int vx1, vy1;

			for (i = 0; i < pointCount - 1; i++) {
				vx1 = (int) xs[i];
				vy1 = (int) ys[i];
				vx2 = (int) xs[i + 1];
				vy2 = (int) ys[i + 1];

				if (x > ((vx1 < vx2) ? vx1 : vx2) - 6
						&& x < ((vx1 < vx2) ? vx2 : vx1) + 6
						&& y > ((vy1 < vy2) ? vy1 : vy2) - 6
						&& y < ((vy1 < vy2) ? vy2 : vy1) + 6) {
					double dx = vy2 - vy1;
					double dy = -(vx2 - vx1);
					double dl = Math.sqrt(dx * dx + dy * dy);
					// dist is perpendicular distance times dl, so dl·6 tests 6 pixels without
					// dividing. Segment (0,0)-(10,0), point (5,4): 40 < 60, a hit. Zero-length
					// segments never hit.
					double dist = (dx * (x - vx1) + dy * (y - vy1));

					if (dist < 0) {
						dist = -dist;
					}

					if (dist < dl * 6) {
						return true;
					}
				}

			}
		}

		return false;

	}

}

package app.ui;

import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import org.apache.log4j.Logger;

/**
 * Fairly complex component that divides a {@link Stroke} into uniform parts
 * (containing only collinear points). A wrapper around a {@link Segments}
 * property which is stored under the key <em>&quot;Segments&quot;</em>.
 */
public final class SegmentizerDistiller extends KeyedAnalyzer {
	private static final Logger log = Logger
			.getLogger("de.telnetec.strokes.distiller.SegmentizerD");//$NON-NLS-1$

	private StrokeGroup machine;

	private Segments segments;

	private boolean inSegment;

	private int startIdx;

	private int endIdx;

	private int maxX;

	private int maxY;

	private int minX;

	private int minY;

	private double maxDistSq;

	private int corners;

	@Override
	public final String getKey() {
		return "Segments";//$NON-NLS-1$
	}

	@Override
	public final void attach(StrokeGroup machine) {
		this.machine = machine;
		this.segments = new Segments();
		this.machine.putProperty("Segments", this.segments);//$NON-NLS-1$

		// Starts at -1 because addPoint advances it first, so the first point gets index 0.
		this.endIdx = -1;
		this.startIdx = 0;
		this.inSegment = false;

		// set extreme values
		resetBounds();
		resetMaxDistance();
	}

	private void resetMaxDistance() {
		// Negative infinity lets the first measured distance always become the maximum.
		maxDistSq = Double.NEGATIVE_INFINITY;
		corners = 0;
	}

	private void resetBounds() {
		// Extreme values so the first updateBounds sets all four bounds.
		this.maxX = Integer.MIN_VALUE;
		this.maxY = Integer.MIN_VALUE;
		this.minX = Integer.MAX_VALUE;
		this.minY = Integer.MAX_VALUE;
	}

	@Override
	public final void addPoint(StrokePt point) {
		// Afterwards endIdx names the point being handled.
		++this.endIdx;

		if (this.inSegment)
			extendSegment(point);
		else
			// start segment
			appendPoint(point);
	}

	/**
	 * Runs for each point while a segment is open. It either closes the segment and restarts, or
	 * rewrites the open segment's entry with the new end point.
	 */
	private void extendSegment(StrokePt point) {
		StrokePt firstP = machine.getPoint(startIdx);
		double maxDistFromLine;

		// new point deviates too much from current dominant direction?
		if (!isCollinear(firstP, point)) {
			// yes, end the current segment
			this.segments.closeSegment();
			// Distance and corner count start over with each segment.
			resetMaxDistance();
			// The next segment starts at the previous point, so adjacent segments share that
			// point.
			this.inSegment = false;
			// restart at the previous point
			startIdx = endIdx - 1;
			// re-try to start segment again
			appendPoint(point);
			return;
		}

		// distance() yields a squared value here, as the 625 threshold for a length of 25 shows,
		// hence the square root. Example: maxDistSq 16 over a line of length 40 gives 0.1.
		StrokePt lastP = machine.getPoint(endIdx - 1);

		// line from start to end
		double lineLength = Math.sqrt(firstP.distance( lastP));

		// normalize maxDist to length
		maxDistFromLine = lineLength > 0 ? Math.sqrt(maxDistSq) / lineLength : 0d;

		if (log.isDebugEnabled())
			log.debug("len = " + lineLength + "; maxDistFromLineSq = "//$NON-NLS-1$ //$NON-NLS-2$
					+ maxDistSq + "; ret = " + maxDistFromLine);//$NON-NLS-1$

		// create preliminary line
		final int westeast = point.getX() - firstP.getX();
		final int northsouth = point.getY() - firstP.getY();
		// Example: a point 30 units left of the start (dx -30, dy 0) gives westward 1 and
		// northward 0.
		lineLength = Math.sqrt(westeast * westeast + northsouth * northsouth);

		// pos for west, neg for east, and 0 if same x
		double westward = -(westeast / lineLength);

		// pos for north, neg for south, and 0 if same y
		double northward = -(northsouth / lineLength);

		if (log.isDebugEnabled())
			log.debug("westward = " + westward + "; northward = " + northward);//$NON-NLS-1$ $NON-NLS-2$

		// save away
		this.segments.addSegment(startIdx, endIdx, maxDistFromLine, westward,
				northward, corners);
	}

	/**
	 * Collects bounds until there is a start at least 25 units from the newest point from which
	 * all later points run forward; only then does a segment open.
	 */
	private void appendPoint(StrokePt point) {
		// still a small stroke (length is below 25)?
		if (squaredDistance(startIdx, endIdx) < 625) {
			// Points within 25 units of the start only widen the open bounds entry.
			updateBounds(point);
			this.segments.addPointBounds(minX, maxX, minY, maxY);
		} else {
			resetBounds();
			// check if that point is part of a line
			updateBounds(this.machine.getPoint(startIdx));
			// Each isCollinear call also raises maxDistSq and corners, rejected starts included.
			while (!isCollinear(this.machine.getPoint(startIdx), point)
					&& startIdx < endIdx) {
				// Advancing stops at the newest point at the latest.
				++startIdx;
				updateBounds(this.machine.getPoint(startIdx));
			}

			this.segments.addPointBounds(minX, maxX, minY, maxY);

			// segment find started again?
			if (squaredDistance(startIdx, endIdx) >= 625) {
				// A segment opens only if the remaining start is still 25 or more units away;
				// otherwise the next point tries again.
				inSegment = true;
				// Closes the bounds entry so later bounds get a new one.
				this.segments.commitPoint();
				resetBounds();
				// Records the first entry of the new segment right away.
				extendSegment(point);
			}
		}
	}

	private void updateBounds(StrokePt point) {
		final int curX = point.getX();
		// update absolute min and max values for x
		if (curX > this.maxX)
			this.maxX = curX;
		if (curX < this.minX)
			this.minX = curX;

		// do the same for y
		final int curY = point.getY();
		if (curY > this.maxY)
			this.maxY = curY;
		if (curY < this.minY)
			this.minY = curY;

		if (log.isDebugEnabled())
			log.debug("pointMinX = " + this.minX + "; pointMaxX = " + this.maxX//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					+ "; pointMinY = " + this.minY + "; pointMaxY = "//$NON-NLS-1$ //$NON-NLS-2$
					+ this.maxY);
	}

	/**
	 * Returns whatever distance() gives, which the 625 threshold treats as squared.
	 */
	private double squaredDistance(int startIndex, int endIndex) {
		return this.machine.getPoint(startIndex).distance(
				this.machine.getPoint(endIndex));
	}

	/**
	 * Determines whether the points of the current segment project in
	 * non-decreasing order onto the line from the first point towards the
	 * given end point. Also updates the largest squared distance from that
	 * line and the number of corners.
	 * 
	 * @param start
	 *            the point to start with
	 * @param end
	 *            the prospective end of the collinear segment, used to
	 *            determine the direction of the segment
	 * @return if the point line is fitting
	 */
	private boolean isCollinear(StrokePt start, StrokePt end) {
		// line from start to end
		double deltaX = end.getX() - start.getX();
		double deltaY = end.getY() - start.getY();
		// If both points coincide, common is 0 and the unit vector is NaN. Every projection test
		// then fails, so the result is false unless the range is empty.
		double common = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

		double uX = deltaX / common;
		double uY = deltaY / common;

		double vX;
		double vY;

		double curProjDist;
		// Starting at 0 means the first point may not project behind start.
		double lastProjDist = 0d;

		double vXuY;

		// NaN so the first point can never count as a corner.
		double lastVxuy = Double.NaN;

		double curDistSq;

		boolean collinear = true;

		StrokePt p;

		// check all points in segment
		for (int i = this.startIdx + 1; i <= this.endIdx; i++) {
			// construct a new vector
			p = this.machine.getPoint(i);
			vX = p.getX() - start.getX();
			vY = p.getY() - start.getY();

			curProjDist = uX * vX + uY * vY;

			// the projection must not go backwards along the line
			collinear &= curProjDist >= lastProjDist;

			// determine vector product, the sign tells the orientation
			// (clockwise or anti) of the vector v to u
			vXuY = uX * vY - uY * vX;

			// the direction changed, i.e. a corner?
			if (!Double.isNaN(lastVxuy)
					&& ((lastVxuy > 0 && vXuY < 0) || (lastVxuy < 0 && vXuY > 0))) {
				// yes, found a new corner
				++corners;
			}

			// A zero cross product becomes the new reference, so a sign change passing through
			// zero (+, 0, -) counts no corner.
			lastVxuy = vXuY;

			// determine the squared distance to the prospective line
			curDistSq = vX * vX + vY * vY - curProjDist * curProjDist;

			if (log.isDebugEnabled()) {
				log.debug("curProjDist = " + curProjDist + "; curDistSq = "//$NON-NLS-1$ //$NON-NLS-2$
						+ curDistSq);
			}

			// if we are farther away from the prospective line than before,
			// set this new maximum
			if (curDistSq > this.maxDistSq) {
				// curDistSq is |v|² less the squared projection: v (3, 4) against u (1, 0) gives
				// 25 - 9 = 16, a distance of 4.
				this.maxDistSq = curDistSq;
			}

			lastProjDist = curProjDist;
		}
		return collinear;
	}

	/**
	 * Returns the segments property of the {@link Stroke} belonging to a given
	 * group or <code>null</code> if it has no such.
	 * 
	 * @param machine
	 *            the group to be queried
	 * @return the segments data
	 */
	public static Segments getSegments(StrokeGroup machine) {
		// Must match the key that attach stores under.
		return (Segments) machine.getProperty("Segments");//$NON-NLS-1$
	}
}

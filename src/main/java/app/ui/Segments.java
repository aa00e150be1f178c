package app.ui;

import org.apache.log4j.Logger;

/**
 * Result of the {@link SegmentizerDistiller}. Describes the parts of a
 * {@link Stroke} deemed collinear, i.e. lines.
 * <p>
 * This class uses three arrays:
 * <ul>
 * <li>startIndices: start- and endindex of a line within the current stroke
 * <li>pointIndices: minimum and maximum coordinates in both directions
 * <li>distances: the maximum distance from the prospective line, the
 * direction of the line and the number of corners.
 * </ul>
 */
public final class Segments {
	/**
	 * The logging channel this class writes to.
	 */

	private static final Logger log = Logger
			.getLogger("de.telnetec.strokes.distiller.Segments");//$NON-NLS-1$

	/**
	 * Array over indices of items in the {@link Stroke}
	 * <p>
	 * Each segment consumes 2 entries:
	 * <ol>
	 * <li>index of start point
	 * <li>index of end point
	 * </ol>
	 */
	private int[] startIndices;

	/**
	 * Bounds of each point, 4 entries each: min x, max x, min y, max y.
	 */
	private int[] pointIndices;

	/**
	 * Per segment 4 entries: maximum distance from the line, westward,
	 * northward and number of corners.
	 */
	private double[] distances;

	/**
	 * Index of the current segment in the {@link #startIndices} array.
	 */
	private int segmentIdx = -2;

	/**
	 * Index of the current element in the {@link #pointIndices} array.
	 */
	private int pointIdx = -4;

	/**
	 * Index of the current distance element in the {@link #distances}
	 */
	private int distIdx = -4;

	/**
	 * Largest value among the width of all points found.
	 */
	private int maxWidth = Integer.MIN_VALUE;

	/**
	 * Largest value among the height of all points found.
	 */
	private int maxHeight = Integer.MIN_VALUE;

	/**
	 * Largest value among all closed segments' distances found.
	 */
	private double maxDistance;

	/**
	 * True, if next addition should be appended at the end of the array.
	 */
	private boolean newSegment = true;

	/**
	 * True, if next addition should be appended at the end of the array.
	 */
	private boolean newPoint = true;

	/**
	 * Creates new segments with initial space for 16 lines and 16 points.
	 */
	public Segments() {
		// Two ints per segment, four ints per bounds entry, four doubles per segment; the arrays
		// grow on demand.
		startIndices = new int[32]; // 16 lines
		pointIndices = new int[64]; // 16 points
		distances = new double[64]; // 16 distances
	}

	/**
	 * Returns the number of segments found.
	 * 
	 * @.precondition -
	 * @.postcondition -
	 * @return the number of segments
	 */
	public final int getSegmentCount() {
		// segmentIdx starts at -2 and steps by 2, so -2 gives 0 segments and 4 gives 3; the open
		// segment is counted.
		return (segmentIdx / 2) + 1;
	}

	/**
	 * Returns the index of the start point of the given line.
	 * 
	 * @.precondition segment < getSegmentCount()
	 * @.postcondition -
	 * @param segment
	 *            the segment to be queried
	 * @return the index of the start point of the segment
	 */
	public final int getStartIndex(int segment) {
		// Segment s occupies entries 2s and 2s + 1, so segment 3 reads entries 6 and 7.
		return startIndices[2 * segment];
	}

	/**
	 * Returns the index of the end point of the given line.
	 * 
	 * @.precondition segment < getSegmentCount()
	 * @.postcondition -
	 * @param segment
	 *            the segment to be queried
	 * @return the index of the end point of the segment
	 */
	public final int getEndIndex(int segment) {
		return startIndices[2 * segment + 1];
	}

	/**
	 * Returns the direction towards which the given segment points (in the
	 * range [-1, 1]). A value of 1 is fully westward, whereas -1 would be fully
	 * eastward.
	 * 
	 * @.precondition segment < getSegmentCount()
	 * @.postcondition -
	 * @param segment
	 *            the direction of the segment to be queried
	 * @return the westward of the segment
	 */
	public final double getWestward(int segment) {
		// Segment s occupies entries 4s to 4s + 3 (distance, westward, northward, corners), so
		// segment 2 reads westward from entry 9.
		return distances[(segment << 2) + 1];
	}

	/**
	 * Returns the direction towards which the given segment points (in the
	 * range [-1, 1]). A value of 1 is fully eastward, whereas -1 would be fully
	 * westward.
	 * 
	 * @.precondition segment < getSegmentCount()
	 * @.postcondition -
	 * @param segment
	 *            the direction of the segment to be queried
	 * @return the eastward of the segment
	 */
	public final double getEastward(int segment) {
		// Signs follow westward, which is the negated x step divided by the line length.
		return -getWestward(segment);
	}

	/**
	 * Returns the direction towards which the given segment points (in the
	 * range [-1, 1]). A value of -1 is fully southward, whereas 1 would be
	 * fully northward.
	 * 
	 * @.precondition segment < getSegmentCount()
	 * @.postcondition -
	 * @param segment
	 *            the direction of the segment to be queried
	 * @return the northward of this segment
	 */
	public final double getNorthward(int segment) {
		return distances[(segment << 2) + 2];
	}

	/**
	 * Returns the direction towards which the given segment points (in the
	 * range [-1, 1]). A value of -1 is fully northward, whereas 1 would be
	 * fully southward.
	 * 
	 * @.precondition segment < getSegmentCount()
	 * @.postcondition -
	 * @param segment
	 *            the direction of the segment to be queried
	 * @return the southward of this segment
	 */
	public final double getSouthward(int segment) {
		return -getNorthward(segment);
	}

	/**
	 * Returns the number of corners found.
	 * 
	 * @.precondition segment < getSegmentCount()
	 * @.postcondition -
	 * @param segment
	 *            the segment to be queried
	 * @return the number of corners
	 */
	public final int getCornerCount(int segment) {
		// Stored as a double; the cast back is exact for whole counts.
		return (int) distances[(segment << 2) + 3];
	}

	/**
	 * Stores the given index at the given offset of the current segment,
	 * growing the array if needed.
	 * 
	 * @.precondition offset = 0 or 1
	 * @.postcondition -
	 * @param item
	 *            the item to be inserted
	 * @param offset
	 *            determines if this is the first or end point of the current
	 *            segment
	 */
	private void setStartIndex(int item, int offset) {
		// The length stays even and segmentIdx steps by 2, so once offset 0 fits, offset 1 fits
		// too. Each growth adds room for 16 segments.
		if (segmentIdx + offset >= startIndices.length) {
			int[] temp = new int[startIndices.length + 32]; // grow by 16 lines
			for (int i = 0; i < startIndices.length; i++) {
				temp[i] = startIndices[i];
			}
			startIndices = temp;
			startIndices[segmentIdx + offset] = item;
		}
		startIndices[segmentIdx + offset] = item;
	}

	/**
	 * Stores the given value at the given offset of the current segment,
	 * growing the array if needed.
	 * 
	 * @.precondition 0 <= offset <= 3
	 * @.postcondition -
	 * @param dist
	 *            the value to be inserted
	 * @param offset
	 *            selects distance, westward, northward or number of corners
	 */
	private void setDistance(double dist, int offset) {
		// Lengths stay multiples of 4 and distIdx steps by 4, so once offset 0 fits, offsets 1 to
		// 3 fit too.
		if (distIdx + offset >= distances.length) {
			double[] temp = new double[distances.length + 64];
			for (int i = 0; i < distances.length; i++) {
				temp[i] = distances[i];
			}
			distances = temp;
		}
		distances[distIdx + offset] = dist;
	}

	/**
	 * Increments indices for segments and distances and inserts the given
	 * segment properties. (Method is final as it should only be called by a
	 * friend class.)
	 * 
	 * @.precondition startIndex < endIndex < source.size()
	 * @.postcondition --
	 * @param startIndex
	 *            the starting of the current segment
	 * @param endIndex
	 *            the end of the current segment
	 * @param distanceNw
	 *            the normalized maximum distance of the points from the line
	 * @param westward
	 *            the direction of the segment
	 * @param northward
	 *            the direction of the segment
	 * @param nrCorners
	 *            the number of corners in this segment
	 */
	final void addSegment(int startIndex, int endIndex, double distanceNw,
			double westward, double northward, int nrCorners) {
		// Only the first call after construction or closeSegment opens a new slot; later calls
		// overwrite the open segment. extendSegment calls this for every point, so the open entry
		// always holds the newest end index and direction.
		if (newSegment) {
			segmentIdx += 2;
			distIdx += 4;
			newSegment = false;
		}

		this.setStartIndex(startIndex, 0);
		this.setStartIndex(endIndex, 1);
		this.setDistance(distanceNw, 0);
		this.setDistance(westward, 1);
		this.setDistance(northward, 2);
		// The int corner count is widened to double for storage.
		this.setDistance(nrCorners, 3);
	}

	/**
	 * Ends the current segment and updates the largest distance.
	 * 
	 * @.precondition --
	 * @.postcondition segment < getSegmentCount()
	 */
	final void closeSegment() {
		// Requires an earlier addSegment: with distIdx still -4 the array read throws.
		log.debug("didx = " + distIdx);//$NON-NLS-1$
		// maxDistance starts at 0.0, so only larger distances replace it.
		if (distances[distIdx] > maxDistance) {
			maxDistance = distances[distIdx];
		}

		// The next addSegment opens a new slot instead of overwriting this one.
		newSegment = true;

		if (log.isDebugEnabled())
			log.debug("line: " + startIndices[segmentIdx] + " to "//$NON-NLS-1$//$NON-NLS-2$
					+ startIndices[segmentIdx + 1] + "; zz=" + distances[distIdx + 3] + "maxDist=; maxDistAll = "//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ maxDistance + distances[distIdx] + "; ww=" + distances[distIdx + 1]//$NON-NLS-1$
					+ "; nw=" + distances[distIdx + 2]);//$NON-NLS-1$
	}

	/**
	 * Stores the given bound at the given offset of the current point, growing
	 * the array if needed.
	 */
	private void setPointIndex(int item, int offset) {
		// Grows by 16 bounds entries. pointIdx steps by 4, so a whole entry fits once offset 0
		// does.
		if (pointIdx + offset >= pointIndices.length) {
			int[] temp = new int[pointIndices.length + 64]; // grow by 16 points
			for (int i = 0; i < pointIndices.length; i++) {
				temp[i] = pointIndices[i];
			}
			pointIndices = temp;
		}
		pointIndices[pointIdx + offset] = item;
	}

	/**
	 * Increments indices and inserts the bounds of the given point. (Method is
	 * final as it should only be called by a friend class.)
	 * 
	 * @.precondition minX <= maxX && minY <= maxY
	 * @.postcondition -
	 * @param minX
	 *            the minimum x
	 * @param maxX
	 *            the maximum x
	 * @param minY
	 *            the minimum y
	 * @param maxY
	 *            the maximum y
	 */
	final void addPointBounds(int minX, int maxX, int minY, int maxY) {
		// As with segments, repeated calls before commitPoint rewrite the same entry, so it holds
		// the bounds as last grown.
		if (newPoint) {
			pointIdx += 4;
			newPoint = false;
		}

		if (log.isDebugEnabled())
			log.debug("pidx= " + pointIdx + "minX = " + minX + "; maxX = "//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ maxX + "; minY = " + minY + "; maxY = " + maxY);//$NON-NLS-1$//$NON-NLS-2$

		this.setPointIndex(minX, 0);
		this.setPointIndex(maxX, 1);
		this.setPointIndex(minY, 2);
		this.setPointIndex(maxY, 3);

		// more? update maximum
		if ((maxX - minX) > maxWidth)
			maxWidth = (maxX - minX);
		if ((maxY - minY) > maxHeight)
			maxHeight = (maxY - minY);
	}

	/**
	 * Ends the current point. (Method is final as it should only be called by a
	 * friend class.)
	 * 
	 * @.precondition --
	 * @.postcondition pidx <= pointIndices.length - 4
	 */
	final void commitPoint() {
		// The next addPointBounds opens a new entry.
		newPoint = true;
		if (log.isDebugEnabled())
			log.debug("point commited: minX=" + pointIndices[pointIdx]//$NON-NLS-1$
					+ "; maxX=" + pointIndices[pointIdx + 1] + "; minY="//$NON-NLS-1$//$NON-NLS-2$
					+ pointIndices[pointIdx + 2] + "; maxY="//$NON-NLS-1$
					+ pointIndices[pointIdx + 3]);
	}

	/**
	 * Returns the greatest width of any point bounds thus far found.
	 * <p>
	 * Postconditions:
	 * <ul>
	 * <li>maxWidth >= getPointWidth(i) for every point i added so far.
	 * </ul>
	 * 
	 * @.precondition  - 
	 * @.postcondition -
	 * @return the largest width of all points contained thus far
	 */
	public final int getMaxWidth() {
		// Integer.MIN_VALUE until the first bounds entry is added.
		return maxWidth;
	}

	/**
	 * Returns the greatest height of any point bounds thus far found.
	 * <p>
	 * Postconditions:
	 * <ul>
	 * <li>maxHeight >= getPointHeight(i) for every point i added so far.
	 * </ul>
	 * 
	 * @.precondition  - 
	 * @.postcondition -
	 * @return the largest height of all points contained thus far
	 */
	public final int getMaxHeight() {
		return maxHeight;
	}

	/**
	 * Returns the width of the given point bounds.
	 * <p>
	 * Postconditions:
	 * <ul>
	 * <li>result <= getMaxWidth().
	 * </ul>
	 * 
	 * @.precondition -
	 * @.postcondition -
	 * @param segment
	 *            the index of the point bounds to be queried
	 * @return the width of the given point bounds
	 */
	public final int getPointWidth(int segment) {
		// Entry i occupies 4i to 4i + 3 (min x, max x, min y, max y), so entry 1 subtracts index 4
		// from index 5.
		return pointIndices[(segment << 2) + 1]
				- pointIndices[segment << 2];
	}

	/**
	 * Returns the height of the given point bounds.
	 * <p>
	 * Postconditions:
	 * <ul>
	 * <li>result <= getMaxHeight().
	 * </ul>
	 * 
	 * @.precondition -
	 * @.postcondition -
	 * @param segment
	 *            the index of the point bounds to be queried
	 * @return the height of the given point bounds
	 */
	public final int getPointHeight(int segment) {
		return pointIndices[(segment << 2) + 3]
				- pointIndices[(segment << 2) + 2];
	}

	/**
	 * Returns the largest of all distances found. Note that this value may
	 * change with every new point added.
	 * <p>
	 * Postconditions:
	 * <ul>
	 * <li>result >= 0
	 * </ul>
	 * 
	 * @.precondition  - 
	 * @.postcondition -
	 * @return the largest distance found thus far 
	 */
	public final double getMaxDistance() {
		// A negative distIdx means no segment has been added yet.
		if (distIdx < 0)
			return 0d;

		// Includes the open segment's distance, which closeSegment has not yet folded into
		// maxDistance.
		return Math.max(maxDistance, distances[distIdx]);
	}

	/**
	 * Returns the minimum x of the given point bounds.
	 * 
	 * @.precondition -
	 * @.postcondition -
	 * @param segment
	 *            the index of the point bounds to be queried
	 * @return the minimum x of the given point bounds
	 */
	public final int getPointMinX(int segment) {
		return pointIndices[segment << 2];
	}

	/**
	 * Returns the minimum y of the given point bounds.
	 * 
	 * @.precondition -
	 * @.postcondition -
	 * @param segment
	 *            the index of the point bounds to be queried
	 * @return the minimum y of the given point bounds
	 */
	public final int getPointMinY(int segment) {
		return pointIndices[(segment << 2) + 2];
	}

	/**
	 * Returns a size computed from half the larger extent of the given point
	 * bounds, but at least 3.
	 * 
	 * @param cutoff
	 *            the index of the point bounds to be measured
	 * @param additional
	 *            not used
	 * @return the size
	 */
	public final int getSegmentSize(int cutoff, int additional) {
		// Half the larger extent by integer division, floored at 3: width 10 and height 4 pass 5;
		// width 4 and height 2 pass 3.
		return CircleStroke
				.getRadius(Math
						.max(
								3,
								Math
										.max(getPointHeight(cutoff),
												getPointWidth(cutoff)) / 2));
	}

	/**
	 * Returns the maximum size over all points in this stroke.
	 * 
	 * @.precondition -
	 * @.postcondition -
	 * @return the size
	 */
	public final int getMaxSize() {
		// Integer.MIN_VALUE when no bounds have been added.
		return Math.max(this.maxWidth, this.maxHeight);
	}
}

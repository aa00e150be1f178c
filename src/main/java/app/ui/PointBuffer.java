package app.ui;

import java.util.Iterator;
import java.util.Vector;

/**
 * Averaged points collected by an {@link AverageDistiller}.
 */
public final class PointBuffer {
	/**
	 * Holds the window size passed in, not the number of stored points.
	 */
	public int size;

	Vector points;

	public PointBuffer(AverageDistiller outer, int initialSize) {
		this.size = initialSize;
		this.points = new Vector();
	}

	/**
	 * Provides an iterator over all averaged points collected so far.
	 */
	public final Iterator pointIterator() {
		// Adding points while iterating makes the Vector iterator throw
		// ConcurrentModificationException.
		return points.iterator();
	}
}

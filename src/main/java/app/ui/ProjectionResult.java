package app.ui;

/**
 * Result of the {@link ProjectionDistiller}. Describes the direction of the
 * base line of the {@link Stroke}, and whether the projections onto that axis
 * never decrease.
 */
public final class ProjectionResult {
	/**
	 * The negated x component of the unit direction of the base line.
	 * 
	 * @see #getMin()
	 * @see #getMax()
	 */
	double extent;

	/**
	 * <code>true</code> if the projections of the points onto the base line
	 * never decrease.
	 */
	public boolean convex;

	/**
	 * extent starts at 0.0 and convex at false until the first point is projected.
	 */
	public ProjectionResult(ProjectionDistiller distiller) {
	}

	/**
	 * @see #extent
	 * @return max
	 */
	public final double getMax() {
		return extent;
	}

	/**
	 * @see #extent
	 * @return min
	 */
	public final double getMin() {
		// Always the negation of getMax: extent -0.6 gives max -0.6 and min 0.6.
		return -extent;
	}
}

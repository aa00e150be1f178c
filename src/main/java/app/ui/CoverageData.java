package app.ui;

/**
 * Result of the {@link CoverageDistiller}.
 */
public final class CoverageData {
	/**
	 * Ratio of the horizontal distance between the first and the latest point
	 * to the width of the screen. In other words: the horizontal coverage of
	 * the stroke.
	 */
	public double ratioX;

	/**
	 * Ratio of the vertical distance between the first and the latest point to
	 * the height of the screen. In other words: the vertical coverage of the
	 * stroke.
	 */
	public double ratioY;

	/**
	 * Ratio of the horizontal distance between the first and the latest point
	 * to the width of the view.
	 */
	public double relWidth;

	/**
	 * Ratio of the vertical distance between the first and the latest point to
	 * the height of the view.
	 */
	public double relHeight;

	/**
	 * The distiller argument is not kept. All four ratios stay 0.0 until a second point arrives.
	 */
	public CoverageData(CoverageDistiller distiller) {
	}
}

package app.ui;

import de.telnetec.controls.Preferences;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

/**
 * A classical distiller that reduces a {@link Stroke} into ratios: the
 * distance between the first and the latest point relative to both the screen
 * and the view the stroke is drawn in. Wrapper around a {@link CoverageData}
 * property.
 */
public final class CoverageDistiller extends KeyedAnalyzer {
	/**
	 * Read once when the class loads, so later changes to the screen size are not seen.
	 */
	private static final int SCREEN_WIDTH = Preferences.screenSize.width;

	private static final int SCREEN_HEIGHT = Preferences.screenSize.height;

	private StrokePt lastPoint;

	private CoverageData coverage;

	private int viewWidth;

	private int viewHeight;

	@Override
	public final String getKey() {
		return "%cov";
	}

	@Override
	public final void attach(StrokeGroup machine) {
		this.coverage = new CoverageData(this);
		machine.putProperty(getKey(), coverage);
		// Cleared so each stroke measures from its own first point.
		this.lastPoint = null;
		this.viewWidth = machine.getCanvas().getWidth();
		this.viewHeight = machine.getCanvas().getHeight();
	}

	@Override
	public final void addPoint(StrokePt point) {
		// lastPoint is set only once, so it holds the first point and every ratio compares the
		// start with the newest point.
		if (lastPoint == null)
			lastPoint = point;
		else {
			// compute distance between the first and the current point
			int deltaX = Math.abs(lastPoint.getX() - point.getX());
			int deltaY = Math.abs(lastPoint.getY() - point.getY());

			// compute ratios
			coverage.ratioX = (double) deltaX / SCREEN_WIDTH;
			// Example: 640 units of horizontal travel on a 1280-wide screen give ratioX 0.5.
			coverage.ratioY = (double) deltaY / SCREEN_HEIGHT;
			// Double division: a view of zero width gives Infinity, or NaN when deltaX is also 0.
			coverage.relWidth = (double) deltaX / viewWidth;
			coverage.relHeight = (double) deltaY / viewHeight;
		}
	}

	/**
	 * Returns the coverage property of the {@link Stroke} belonging to a given
	 * group or <code>null</code> if it has no such.
	 * 
	 * @param machine
	 *            the group to be queried
	 * @return the coverage data
	 */
	public static CoverageData getCoverage(StrokeGroup machine) {
		// Must match the key that getKey stores the data under.
		return (CoverageData) machine.getProperty("%cov");//$NON-NLS-1$
	}
}

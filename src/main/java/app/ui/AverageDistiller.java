package app.ui;

import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

/**
 * Reduces received {@link Stroke}s to a set of averaged points.
 */
public final class AverageDistiller extends KeyedAnalyzer {
	/**
	 * Key under which the averaged points are stored; also the prefix of the
	 * distiller key.
	 */
	public static String TYPE_PREFIX = "INT";//$NON-NLS-1$

	private int windowSize;

	private PointBuffer output;

	private StrokeGroup machine;

	private int sumX, sumY, sumWeight, avgX, avgY, avgWeight;

	public AverageDistiller(int windowSize) {
		this.windowSize = windowSize;
	}

	@Override
	public final void addPoint(StrokePt point) {
		sumX += point.getX();
		sumY += point.getY();
		// The time stamp is averaged as the third component of each output point.
		sumWeight += point.getTime();

		// Nothing is emitted until the group holds windowSize points. After that, each call emits
		// one average.
		if (this.machine.size() >= this.windowSize) {
			// Integer division truncates: x sums of 34 over a window of 3 give 11.
			avgX = sumX / windowSize;
			avgY = sumY / windowSize;
			avgWeight = sumWeight / windowSize;

			output.points.add(StrokePt.obtain(
					avgX, avgY, avgWeight));

			// Removing the point windowSize back from the end keeps the sums to one window.
			StrokePt oldest = machine.getPoint(machine.size()
					- this.windowSize);
			sumX -= oldest.getX();
			sumY -= oldest.getY();
			sumWeight -= oldest.getTime();
		}
	}

	@Override
	public final void attach(StrokeGroup machine) {
		this.output = new PointBuffer(this, windowSize);
		machine.putProperty(TYPE_PREFIX, output);
		this.machine = machine;
		// Zeroed per attach so a new stroke starts without earlier totals.
		sumWeight = sumY = sumX = 0;
	}

	@Override
	public final String getKey() {
		return TYPE_PREFIX + this.windowSize;
	}
}

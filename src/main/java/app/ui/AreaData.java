package app.ui;

/**
 * Bounding box of a stroke group as the AreaAnalyzer widens it point by point, together with the
 * size of the canvas it was drawn on.
 */
public final class AreaData {

	public int minX = Integer.MAX_VALUE;
	public int maxX = Integer.MIN_VALUE;
	public int minY = Integer.MAX_VALUE;
	public int maxY = Integer.MIN_VALUE;

	/** size of the canvas */
	public int width, height;

	public AreaData(AreaAnalyzer owner) {
	}

	public int getMinX() {
		return minX;
	}

	public int getMinY() {
		return minY;
	}

	public int getMaxX() {
		return maxX;
	}

	public int getMaxY() {
		return maxY;
	}

	public int getX() {
		return minX;
	}

	public int getY() {
		return minY;
	}

	public int getWidth() {
		return maxX - minX;
	}

	public int getHeight() {
		return maxY - minY;
	}

	public int getArea() {
		return getWidth() * getHeight();
	}

	/** box width over canvas width */
	public double getRatioX() {
		return width == 0 ? 0.0 : (double) getWidth() / width;
	}

	public double getRatioY() {
		return height == 0 ? 0.0 : (double) getHeight() / height;
	}

	/** percentage of the canvas width the box covers */
	public double getCoveredX() {
		return 100.0 * getRatioX();
	}

	public double getCoveredY() {
		return 100.0 * getRatioY();
	}
}

package de.telnetec.js;

/**
 * The world rectangle a port shows, as upper-left x, y and lower-right x, y.
 */
final class ViewRect {

    final double[] visibleRect;

    ViewRect(double x1, double y1, double x2, double y2) {
        visibleRect = new double[]{x1, y1, x2, y2};
    }
}

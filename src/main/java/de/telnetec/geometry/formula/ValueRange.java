/*
 * A mutable min/max pair; the curve plotter uses it as the vertical range of the row being drawn.
 */
package de.telnetec.geometry.formula;

final class ValueRange {
	 double min;
	 double max;
}

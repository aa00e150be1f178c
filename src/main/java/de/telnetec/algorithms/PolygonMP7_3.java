/*
 * Seven sides, each joining vertex j to vertex j+3 mod 7; side 6 joins vertices 6 and 2.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 7 sides
 */
@Load
public class PolygonMP7_3 extends PolygonMP {
	@Override
	public final int getSideCount() {
		return 7;
	}
	@Override
	public final int getStep() {
		return 3;
	}
}

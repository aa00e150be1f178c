/*
 * Six sides, each joining vertex j to vertex j+2 mod 6; side 5 joins vertices 5 and 1.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 6 sides
 */
@Load
public class PolygonMP6_2 extends PolygonMP {
	@Override
	public final int getSideCount() {
		return 6;
	}
	@Override
	public final int getStep() {
		return 2;
	}
}

/*
 * Five sides, each joining vertex j to vertex j+2 mod 5; side 4 joins vertices 4 and 1.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 5 sides
 */
@Load
public class PolygonMP5_2 extends PolygonMP {
	@Override
	public final int getSideCount() {
		return 5;
	}
	@Override
	public final int getStep() {
		return 2;
	}
}

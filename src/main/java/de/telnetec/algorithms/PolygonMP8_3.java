/*
 * Eight sides, each joining vertex j to vertex j+3 mod 8; side 7 joins vertices 7 and 2.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 8 sides
 */
@Load
public class PolygonMP8_3 extends PolygonMP {
	@Override
	public final int getSideCount() {
		return 8;
	}
	@Override
	public final int getStep() {
		return 3;
	}
}

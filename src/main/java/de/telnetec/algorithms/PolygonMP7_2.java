/*
 * Seven sides joining vertex j to vertex j+2 mod 7, with a one-entry angle table: only angles
 * within 0.1 of 7 give index 7, and only index 7 yields a nonzero angle.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 7 sides
 */
@Load
public class PolygonMP7_2 extends PolygonMP {
	@Override
	public final int indexForAngle(double angle) {
		int result = 0;
		if (angle > 6.9 && angle < 7.1)
			result = 7;
		return result;
	}

	@Override
	public final double angleForIndex(int index) {
		switch (index) {
			case 7: return 1.0905496635070873;
		}
		return 0;
	}

	@Override
	public final boolean isTabulated() {
		return true;
	}
	@Override
	public final int getSideCount() {
		return 7;
	}
	@Override
	public final int getStep() {
		return 2;
	}
}

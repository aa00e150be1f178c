/*
 * Eight sides joining vertex j to vertex j+2 mod 8, with a one-entry angle table: only angles
 * within 0.1 of 8 give index 8, and only index 8 yields a nonzero angle.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 8 sides
 */
@Load
public class PolygonMP8_2 extends PolygonMP {
	@Override
	public final int indexForAngle(double angle) {
		int result = 0;
		if (angle > 7.9 && angle < 8.1)
			result = 8;
		return result;
	}

	@Override
	public final double angleForIndex(int index) {
		switch (index) {
			case 8: return 1.5285709194810018;
		}
		return 0;
	}

	@Override
	public final boolean isTabulated() {
		return true;
	}
	@Override
	public final int getSideCount() {
		return 8;
	}
	@Override
	public final int getStep() {
		return 2;
	}
}

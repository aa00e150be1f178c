/*
 * Fixes the polygon at three sides, each joined to the next vertex (step 1), and adds an angle
 * table. indexForAngle maps an angle within 0.1 of 4, 5 or 7 through 15 to that integer and
 * anything else to 0, so 3 and 6 are never found. angleForIndex returns a stored constant for
 * exactly those indices and 0 otherwise.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 3 sides (equilateral triangle)
 */
@Load
public class PolygonMP3 extends PolygonMP {
	@Override
	public final int indexForAngle(double angle) {
		// The windows never overlap, so at most one test sets result; e.g. 4.05 gives 4 and 4.5
		// gives 0.
		int result = 0;
		if (angle > 3.9 && angle < 4.1)
			result = 4;
		if (angle > 4.9 && angle < 5.1)
			result = 5;
		if (angle > 6.9 && angle < 7.1)
			result = 7;
		if (angle > 7.9 && angle < 8.1)
			result = 8;
		if (angle > 8.9 && angle < 9.1)
			result = 9;
		if (angle > 9.9 && angle < 10.1)
			result = 10;
		if (angle > 10.9 && angle < 11.1)
			result = 11;
		if (angle > 11.9 && angle < 12.1)
			result = 12;
		if (angle > 12.9 && angle < 13.1)
			result = 13;
		if (angle > 13.9 && angle < 14.1)
			result = 14;
		if (angle > 14.9 && angle < 15.1)
			result = 15;
		return result;
	}

	@Override
	public final double angleForIndex(int index) {
		switch (index) {
			case 4: return 0.9553166181245095;
			case 5: return 0.6523581397843675;
			case 7: return 0.6206717375563855;
			case 8: return 0.8607063041637805;
			case 9: return 1.035886138342373;
			case 10: return 1.1773320270779075;
			case 11: return 1.2972637738509862;
			case 12: return 1.4019943234053274;
			case 13: return 1.4952878076673366;
			case 14: return 1.5796004067035159;
			case 15: return 1.6566381754031856;
		}
		return 0;
	}

	@Override
	public final boolean isTabulated() {
		return true;
	}
	@Override
	public final int getSideCount() {
		return 3;
	}
	@Override
	public final int getStep() {
		return 1;
	}
}

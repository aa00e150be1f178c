/*
 * Fixes the polygon at four sides with step 1 and adds an angle table. indexForAngle maps an angle
 * within 0.1 of 3 or of 5 through 15 to that integer and anything else to 0, so 4 is never found.
 * angleForIndex returns a stored constant for exactly those indices and 0 otherwise.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 4 sides (square)
 */
@Load
public class PolygonMP4 extends PolygonMP {
	@Override
	public final int indexForAngle(double angle) {
		// The windows never overlap, so at most one test sets result; e.g. 2.95 gives 3 and 4.0
		// gives 0.
		int result = 0;
		if (angle > 2.9 && angle < 3.1)
			result = 3;
		if (angle > 4.9 && angle < 5.1)
			result = 5;
		if (angle > 5.9 && angle < 6.1)
			result = 6;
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
			case 3: return 0.9553166181245097;
			case 5: return 0.8424820814620084;
			case 6: return 1.1462158347805893;
			case 7: return 1.36005184973957;
			case 8: return 1.528570919481002;
			case 9: return 1.66893379511936;
			case 10: return 1.7898204100717234;
			case 11: return 1.8963075391511808;
			case 12: return 1.9916523910494306;
			case 13: return 2.0780842706552805;
			case 14: return 2.157203706254229;
			case 15: return 2.2302029424582743;
		}
		return 0;
	}

	@Override
	public final boolean isTabulated() {
		return true;
	}
	@Override
	public final int getSideCount() {
		return 4;
	}
	@Override
	public final int getStep() {
		return 1;
	}
}

/*
 * Fixes the polygon at five sides with step 1 and adds an angle table. indexForAngle maps an angle
 * within 0.1 of any integer from 3 through 15 to that integer and anything else to 0.
 * angleForIndex returns a stored constant for each of those indices and 0 for any other.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 5 sides (regular pentagon)
 */
@Load
public class PolygonMP5 extends PolygonMP {
	@Override
	public final int indexForAngle(double angle) {
		// The windows never overlap, so at most one test sets result; e.g. 5.08 gives 5, 5.5 gives
		// 0 and 2.0 gives 0.
		int result = 0;
		if (angle > 2.9 && angle < 3.1)
			result = 3;
		if (angle > 3.9 && angle < 4.1)
			result = 4;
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
			case 3: return 0.6523581397843685;
			case 4: return 0.842482081462008;
			case 5: return 1.2537393258123575;
			case 6: return 1.5146991200329456;
			case 7: return 1.7111857920596594;
			case 8: return 1.870527111417504;
			case 9: return 2.005329412773356;
			case 10: return 2.1225501238100652;
			case 11: return 2.22647530417754;
			case 12: return 2.319951040117419;
			case 13: return 2.404973257336884;
			case 14: return 2.483001012399851;
			case 15: return 2.555136289981749;
		}
		return 0;
	}

	@Override
	public final boolean isTabulated() {
		return true;
	}
	@Override
	public final int getSideCount() {
		return 5;
	}
	@Override
	public final int getStep() {
		return 1;
	}
}

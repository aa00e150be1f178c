/*
 * Fixes the polygon at six sides with step 1 and adds an angle table. indexForAngle maps an angle
 * within 0.1 of 4 through 15 to that integer and anything else to 0, so 3 is never found.
 * angleForIndex returns a stored constant for exactly those indices and 0 otherwise.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 6 sides (hexagon)
 */
@Load
public class PolygonMP6 extends PolygonMP {
	@Override
	public final int indexForAngle(double angle) {
		// The windows never overlap, so at most one test sets result; e.g. 6.02 gives 6 and 3.0
		// gives 0.
		int result = 0;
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
			case 4: return 1.1462158347805915;
			case 5: return 1.5146991200329452;
			case 6: return 1.762747174039086;
			case 7: return 1.9532356313060784;
			case 8: return 2.109212410130948;
			case 9: return 2.241909560298978;
			case 10: return 2.3577143827177895;
			case 11: return 2.4606366764822822;
			case 12: return 2.553373736760674;
			case 13: return 2.6378349247556625;
			case 14: return 2.7154258719497992;
			case 15: return 2.7872140112463795;
		}
		return 0;
	}

	@Override
	public final boolean isTabulated() {
		return true;
	}
	@Override
	public final int getSideCount() {
		return 6;
	}
	@Override
	public final int getStep() {
		return 1;
	}
}

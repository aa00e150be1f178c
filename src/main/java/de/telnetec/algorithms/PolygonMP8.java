/*
 * Fixes the polygon at eight sides with step 1 and adds an angle table. indexForAngle maps an
 * angle within 0.1 of any integer from 3 through 15 to that integer and anything else to 0.
 * angleForIndex returns a stored constant for each of those indices and 0 for any other.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 8 sides (octagon)
 */
@Load
public class PolygonMP8 extends PolygonMP {
	@Override
	public final int indexForAngle(double angle) {
		// The windows never overlap, so at most one test sets result; e.g. 8.0 gives 8, 8.5 gives
		// 0 and 2.5 gives 0.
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
			case 3: return 0.8607063041637805;
			case 4: return 1.528570919481002;
			case 5: return 1.870527111417504;
			case 6: return 2.109212410130948;
			case 7: return 2.295115513179014;
			case 8: return 2.4484524476780707;
			case 9: return 2.573800415440292;
			case 10: return 2.6941385533897635;
			case 11: return 2.7962487309469974;
			case 12: return 2.888384745947185;
			case 13: return 2.966728090297286;
			case 14: return 3.0496210643538917;
			case 15: return 3.1154962895750042;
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
		return 1;
	}
}

/*
 * Fixes the polygon at nine sides with step 1 and adds an angle table covering 3 through 9 only.
 * indexForAngle maps an angle within 0.1 of one of those integers to it, so 10.0 gives 0, and
 * angleForIndex returns 0 for any index outside that range.
 */
package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * MeasurementPolygon with 9 sides (9agon)
 */
@Load
public class PolygonMP9 extends PolygonMP {
	@Override
	public final int indexForAngle(double angle) {
		// The windows never overlap, so at most one test sets result; e.g. 8.95 gives 9.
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
		return result;
	}

	@Override
	public final double angleForIndex(int index) {
		switch (index) {
			case 3: return 1.035886138342373;
			case 4: return 1.66893379511936;
			case 5: return 2.005329412773356;
			case 6: return 2.2419095602989745;
			case 7: return 2.4267537602006235;
			case 8: return 2.573800415440292;
			case 9: return 2.710097037593742;
		}
		return 0;
	}

	@Override
	public final boolean isTabulated() {
		return true;
	}
	@Override
	public final int getSideCount() {
		return 9;
	}
	@Override
	public final int getStep() {
		return 1;
	}
}

/*
 * Supplies Vec.unitX as the DirectedLine direction, so its description shows the anchor's negated
 * y.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

@Load
public class HorizontalLine extends DirectedLine {

	@Override
	public final Vec getDirection() {
		return Vec.unitX;
	}
}

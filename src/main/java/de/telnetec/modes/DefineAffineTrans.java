/*
 * Variant of DefineProjectiveTrans whose requiredPointCount is 3 and whose level is 0.
 */
package de.telnetec.modes;

import de.telnetec.ports.HintPainter;
import de.telnetec.proguard.Applet;

/**
 * @see DefineProjectiveTrans
 */
@Applet
public final class DefineAffineTrans extends DefineProjectiveTrans implements
		HintPainter {

	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	protected final int requiredPointCount() {
		return 3;
	}
}

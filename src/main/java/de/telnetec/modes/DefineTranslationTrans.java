/*
 * Reuses the finish step of DefineProjectiveTrans and changes only the required point count, which
 * is 1 here.
 */
package de.telnetec.modes;

import de.telnetec.ports.HintPainter;
import de.telnetec.proguard.Application;

/**
 * A mode that defines a translation.
 */
@Application
public final class DefineTranslationTrans extends DefineProjectiveTrans implements HintPainter {
	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	protected final int requiredPointCount() {
		return 1;
	}
}

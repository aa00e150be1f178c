/*
 * Reuses the finish step of DefineProjectiveTrans and changes only the required point count, which
 * is 2 here.
 */
package de.telnetec.modes;

import de.telnetec.ports.HintPainter;
import de.telnetec.proguard.Applet;

/**
 * A mode that defines a similarity transformation.
 */
@Applet
public final class DefineSimilarityTrans extends DefineProjectiveTrans implements HintPainter {
	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	protected final int requiredPointCount() {
		return 2;
	}
}

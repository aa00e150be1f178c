/*
 * Port style whose only change from PortStyle is to report the inverted state as always on.
 */
package de.telnetec.ports;

public final class ShadedPrimitive extends PortStyle {
	@Override
	public boolean isInvertedState() {
		return true;
	}
}

/*
 * Attribute whose constructor ignores its four numbers, passing 22, 43, 20, 280 and the name
 * upward; isFixedSize reports false.
 */
package de.telnetec.ports;

import de.telnetec.inspector.FileButtonAttribute;

final class FixedSizeInspector extends FileButtonAttribute {

	FixedSizeInspector(int i, int j, int k, int l, String n) {
		super(22, 43, 20, 280, n);
	}

	@Override
	public final boolean isFixedSize() {
		return false;
	}
}

/*
 * Converts any script value to its getText string, so numbers and lists also arrive as text.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

final class StringFormula extends ArgumentConverter<Object> {

	private StringFormula(PluginMethodFunction desc) {
		super(desc);
	}

	@Override
	final Object convert(MathValue value) {
		return value.getText();
	}

	StringFormula(PluginMethodFunction desc, byte unused) {
		this(desc);
	}
}

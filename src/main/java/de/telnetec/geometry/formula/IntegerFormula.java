/*
 * Converts a script value to an int through asDouble, truncating toward zero, so 2.7 becomes 2 and
 * -2.7 becomes -2.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

final class IntegerFormula extends ArgumentConverter<Object> {

	private IntegerFormula(PluginMethodFunction desc) {
		super(desc);
	}

	@Override
	final Object convert(MathValue value) {
		return (int) value.asDouble();
	}

	IntegerFormula(PluginMethodFunction desc, byte unused) {
		this(desc);
	}
}

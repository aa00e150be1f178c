/*
 * Unwraps a wrapped Java object value into the object it holds, while any other script value is
 * passed on unchanged as the MathValue itself.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

final class ObjectValueFormula extends ArgumentConverter<Object> {

	private ObjectValueFormula(PluginMethodFunction desc) {
		super(desc);
	}

	@Override
	final Object convert(MathValue value) {
		// 15: wrapped Java object
		if (value.getType() == 15)
			return ((ObjectValue) value).getWrapped();
		else
			return value;
	}

	ObjectValueFormula(PluginMethodFunction desc, byte unused) {
		this(desc);
	}
}

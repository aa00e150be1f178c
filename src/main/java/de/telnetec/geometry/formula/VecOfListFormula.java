/*
 * Converts a script value to the Vec that toVec builds from its asList view, without further
 * conversion, passing null on as it is.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

final class VecOfListFormula extends ArgumentConverter<Object> {

	private VecOfListFormula(PluginMethodFunction desc) {
		super(desc);
	}

	@Override
	final Object convert(MathValue value) {
		return value.asList().toVec();
	}

	VecOfListFormula(PluginMethodFunction desc, byte unused) {
		this(desc);
	}
}

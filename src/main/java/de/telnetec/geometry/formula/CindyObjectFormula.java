/*
 * Converts a script value as an ArgumentConverter: a geometric element becomes a CindyObject
 * holding the element and its dispatcher, and any other value becomes null.
 */
package de.telnetec.geometry.formula;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;

final class CindyObjectFormula extends ArgumentConverter<Object> {

	private CindyObjectFormula(PluginMethodFunction desc) {
		super(desc);
	}

	@Override
	final Object convert(MathValue value) {
		// 11: geometric element
		if (value.getType() == 11)
			return new CindyObject(((PGElement) value).dispatcher, (PGElement) value);
		return null;
	}

	CindyObjectFormula(PluginMethodFunction desc, byte unused) {
		this(desc);
	}
}

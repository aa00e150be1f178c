/*
 * Converts a list value to a Point2D through toVec and then toPoint2D; when toVec gives null, null
 * is passed on.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

final class VecFormula extends ArgumentConverter<Object> {

	private VecFormula(PluginMethodFunction desc) {
		super(desc);
	}

	@Override
	final Object convert(MathValue value) {
		Vec vec = value.asList().toVec();
		if (vec == null)
			return null;
		else
			return vec.toPoint2D();
	}

	VecFormula(PluginMethodFunction desc, byte unused) {
		this(desc);
	}
}

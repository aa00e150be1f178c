package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

public final class AlphaParameter extends PGNumber {

	public AlphaParameter(Dispatcher dispatcher) {
		super(dispatcher);
		new Complex();
	}


	public String getTypeName() {
		return "α";
	}

	/**
	 * Returns the formatted value.
	 */
	public String formatLabel(ExpressionFormatter resolver) {
		StringBuffer sb = new StringBuffer(30);
		// The value is formatted by the resolver's angle format; 30 is only the initial
		// buffer capacity.
		resolver.appendAngle(sb, this.value);
		return sb.toString();
	}


	public ElementPort accept(PrimitiveWrapper primitiveWrapper) {
		// this has the static type AlphaParameter, so the most specific applicable wrap overload
		// is chosen at compile time.
		return primitiveWrapper.wrap(this);
	}

}

/*
 * Holds a copyable snapshot of a flat element's state: integer type, dimension and count, a hidden
 * flag, lower and upper bounds, and a vector paired with a sign. copyFrom copies every field,
 * including the shared element reference, and clone, copy, apply and restore are all built on it.
 * isCurrent compares all fields exactly. setVectorNormalized keeps the stored vector's orientation
 * consistent from one assignment to the next.
 */
package de.telnetec.geometry;

import app.ui.ValueAccessor;

import de.telnetec.math.Copyable;
import de.telnetec.math.Vec;

/**
 * State of a geometry element: type, dimension, bounds and an oriented
 * vector taken from the associated flat.
 */

public final class ElementState2 implements ValueAccessor, Copyable {

	public int type = 3;

	public int dimension = 3;

	public int count = 1;

	public boolean hidden = false;

	private double lowerBound = 0.0;
	
	private double upperBound = 0.2;

	private PGFlat element;

	public Vec vector = new Vec(0, 0, 0);

	/** orientation of the stored vector, set to 1 or -1 when a vector is stored */
	public int sign = 1;

	public final void afterRestore() {
	}

	public final String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append('(');
		sb.append(type);
		sb.append(',');
		sb.append(dimension);
		sb.append(',');
		sb.append(count);
		sb.append(',');
		sb.append(hidden);
		sb.append(',');
		sb.append(lowerBound);
		sb.append(',');
		sb.append(upperBound);
		sb.append(',');
		sb.append(sign);
		sb.append(')');
		return sb.toString();
	}

	public ElementState2(
		int type, 
		int dimension, 
		int parts, 
		boolean hidden, 
		double lowerBound, 
		double upperBound, 
		int sign,
		PGElement element) {
			this.type = type;
			this.dimension = dimension;
			count = parts;
			this.hidden = hidden;
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
			this.sign = sign;
			// The element must be a PGFlat or this cast throws. Its coord seeds the vector, which
			// is then scaled by sign, so a sign of -1 stores the flipped coordinate.
			this.element = (PGFlat) element;
			vector.assign(this.element.coord);
			vector.scale((double) this.sign);
	}

	public ElementState2() {
		element = null;
	}

	public ElementState2(PGFlat element) {
		this.element = element;
	}

	public final void copyFrom(Copyable other) {
		this.copyFrom((ElementState2) other);
	}

	public final void copyFrom(ElementState2 other) {
		this.type = other.type;
		this.dimension = other.dimension;
		this.count = other.count;

		this.hidden = other.hidden;

		this.lowerBound = other.lowerBound;
		this.element = other.element;
		this.upperBound = other.upperBound;

		this.sign = other.sign;
		
		this.vector.assign(other.vector);
	}

	public final Object clone() {
		// The element is passed here and then set again by copyFrom, so the duplicate shares the
		// same element reference.
		ElementState2 dup = new ElementState2(element);
		dup.copyFrom(this);
		return dup;
	}

	/**
	 * Two states match only when every field is equal, the element by identity and the vector by
	 * equalsExact. An argument that is not an ElementState2 throws ClassCastException.
	 */
	public final boolean isCurrent(Object other) {
		ElementState2 n = (ElementState2) other;
		
		if( this.type == n.type &&
		        this.dimension == n.dimension &&
				this.count == n.count &&
				this.hidden == n.hidden &&
				this.element == n.element &&
				this.lowerBound == n.lowerBound &&
				this.upperBound == n.upperBound &&
				this.sign == n.sign &&
				this.vector.equalsExact(n.vector) ) return true;
		else return false;
	}

	public final void apply(Object toWriteTo) {
		((ElementState2) toWriteTo).copyFrom(this);
	}

	public final void restore(Object toWriteTo) {
		this.copyFrom((ElementState2) toWriteTo);
	}

	/**
	 * Stores the given vector, flipping it if it points away from the
	 * previously stored one, and records the resulting sign.
	 */
	public final void setVectorNormalized(Vec toWriteFrom) {
		// Sums the products of matching real and imaginary parts. With stored (1,0,0) and input
		// (-2,0,0) the sum is -2, so the stored vector becomes (2,0,0) with sign -1. A sum of zero
		// keeps the input and sign 1.
		double dot = toWriteFrom.realX * vector.realX + toWriteFrom.imagX * vector.imagX
			+ toWriteFrom.realY * vector.realY + toWriteFrom.imagY * vector.imagY
			+ toWriteFrom.realZ * vector.realZ + toWriteFrom.imagZ * vector.imagZ;
		vector.assign(toWriteFrom);
		sign = 1;
		if (dot < 0) {
			vector.scale(-1.0);
			sign = -1;
		}
	}

	public final double getBound(boolean upper) {
		if (upper) return upperBound;
		else return lowerBound;
	}

	public final void setBound(double value, boolean upper) {
		if (upper) upperBound = value;
		else lowerBound = value;
	}

	public final ValueAccessor snapshot() {
		return new ElementState2();
	}

	public final Copyable copy() {
		ElementState2 dup = new ElementState2();
		dup.copyFrom(this);
		return dup;
	}
}

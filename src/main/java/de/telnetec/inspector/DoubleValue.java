/*
 * Wraps a double in a boxed Double, so that the conversions of ObjectValue apply, and returns it
 * unboxed.
 */
package de.telnetec.inspector;

/**
 * A floating point attribute value.
 */
public final class DoubleValue extends ObjectValue {

    public DoubleValue(final double value) {
        super(Double.valueOf(value));
    }

    @Override
    public double asDouble() {
        return (Double) value;
    }
}

/*
 * Wraps an int as a boxed Integer and returns it unboxed.
 */
package de.telnetec.inspector;

/**
 * An integer attribute value.
 */
public final class IntValue extends ObjectValue {

    public IntValue(final int value) {
        super(Integer.valueOf(value));
    }

    @Override
    public int asInt() {
        return (Integer) value;
    }
}

/*
 * Stores the boolean boxed in the shared value field, so asBoolean just unboxes it.
 */
package de.telnetec.inspector;

/**
 * A boolean attribute value.
 */
public final class BoolValue extends ObjectValue {

    public BoolValue(final boolean value) {
        super(Boolean.valueOf(value));
    }

    @Override
    public boolean asBoolean() {
        return (Boolean) value;
    }
}

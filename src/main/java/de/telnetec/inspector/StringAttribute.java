package de.telnetec.inspector;

/**
 * A text attribute value, as entered in a text field of the inspector.
 */
public final class StringAttribute extends ObjectValue {

    public StringAttribute(final String text) {
        super(text);
    }

    @Override
    public String asString() {
        return (String) value;
    }
}

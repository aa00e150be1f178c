/*
 * Wraps a raw element value and converts it on request. The of method picks the most specific
 * wrapper, and the as methods try each conversion by the value's runtime type. Types they cannot
 * handle are passed on to AttributeValue.
 */
package de.telnetec.inspector;

import java.awt.Color;

/**
 * An AttributeValue around a plain value read from an element: numbers convert to int and double,
 * Booleans to boolean, Colors to color, and everything to its String form.
 */
public class ObjectValue extends AttributeValue {

    protected final Object value;

    public ObjectValue(final Object value) {
        this.value = value;
    }

    public static AttributeValue of(final Object value) {
        // A value that is already an AttributeValue is returned unchanged instead of being wrapped
        // twice.
        if (value instanceof AttributeValue) {
            return (AttributeValue) value;
        }
        // Integers, Doubles and Strings get their own subclasses so those subclasses' direct
        // conversions apply.
        if (value instanceof Integer) {
            return new IntValue((Integer) value);
        }
        if (value instanceof Double) {
            return new DoubleValue((Double) value);
        }
        if (value instanceof String) {
            return new StringAttribute((String) value);
        }
        // Anything else, including null, gets a plain ObjectValue.
        return new ObjectValue(value);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String asString() throws InspectorException {
        if (value == null) {
            // A null value has no text and fails instead of giving "null".
            throw new InspectorException("no value");
        }
        return value.toString();
    }

    @Override
    public double asDouble() throws InspectorException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            // A Boolean counts as 1 when true and 0 when false.
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                // Blanks around the text are trimmed first, so " 2.5 " gives 2.5. A text that is
                // not a number becomes an InspectorException.
                return Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                throw new InspectorException("not a number: " + value);
            }
        }
        return super.asDouble();
    }

    @Override
    public boolean asBoolean() throws InspectorException {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" gives false.
            return Boolean.valueOf(((String) value).trim());
        }
        if (value instanceof Number) {
            // Any non-zero number counts as true. This includes NaN, since NaN != 0.
            return ((Number) value).doubleValue() != 0;
        }
        return super.asBoolean();
    }

    @Override
    public Color asColor() throws InspectorException {
        if (value instanceof Color) {
            return (Color) value;
        }
        return super.asColor();
    }

    @Override
    public boolean equals(final Object o) {
        // The classes must match exactly, so an IntValue of 1 never equals a plain ObjectValue
        // holding Integer 1.
        return o instanceof ObjectValue && o.getClass() == getClass()
                && java.util.Objects.equals(value, ((ObjectValue) o).value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}

/*
 * A yes/no attribute whose visitor call and value wrapping both assume a boolean.
 */
package de.telnetec.inspector;

/**
 * A yes/no attribute, shown as a check box titled with the attribute's label.
 */
public class BooleanAttribute extends Attribute {

    public BooleanAttribute(final int tab, final int subgroup, final int order, final int id) {
        super(tab, subgroup, order, id);
    }

    public BooleanAttribute(final int tab, final int subgroup, final int order, final int id,
            final boolean needsOldValue) {
        super(tab, subgroup, order, id, needsOldValue);
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        // The localized key is passed through as the check box title.
        visitor.visitBoolean(this, localizedKey);
    }

    @Override
    public AttributeValue wrap(final Object value) {
        // The value is cast and unboxed, so a null value throws NullPointerException and a
        // non-Boolean throws ClassCastException.
        return new BoolValue((Boolean) value);
    }

    @Override
    public String describe() {
        return "Boolean";
    }
}

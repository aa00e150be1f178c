/*
 * A number attribute for a labelled field. It stores the message key of the label and the bounds,
 * and gives each value to the visitor and the inspector as a double.
 */
package de.telnetec.inspector;

/**
 * A number attribute entered in a labelled field, between min and max.
 */
public class NumberFieldAttribute extends Attribute {

    private final String labelKey;

    private final int min;

    private final int max;

    public NumberFieldAttribute(final int tab, final int subgroup, final int order, final int id,
            final String labelKey, final int min, final int max) {
        // This constructor cannot ask for the old value. It uses the plain four-argument super
        // constructor.
        super(tab, subgroup, order, id);
        this.labelKey = labelKey;
        this.min = min;
        this.max = max;
    }

    public final String getLabelKey() {
        return labelKey;
    }

    public final int getMin() {
        return min;
    }

    public final int getMax() {
        return max;
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        visitor.visitNumberField(this);
    }

    @Override
    public AttributeValue wrap(final Object value) {
        // Any Number is widened to a double, so an Integer 5 becomes 5.0.
        return new DoubleValue(((Number) value).doubleValue());
    }
}

/*
 * An integer attribute that holds its bounds for the visitor's number field with arrows. The
 * bounds are only stored and read back here, and nothing in this class clamps a value.
 */
package de.telnetec.inspector;

/**
 * An integer attribute with a range, shown as a number field with arrows.
 */
public class IntRangeAttribute extends Attribute {

    private final int min;

    private final int max;

    public IntRangeAttribute(final int tab, final int subgroup, final int order, final int id,
            final int min, final int max) {
        // With this constructor needsOldValue is false.
        this(tab, subgroup, order, id, min, max, false);
    }

    public IntRangeAttribute(final int tab, final int subgroup, final int order, final int id,
            final int min, final int max, final boolean needsOldValue) {
        super(tab, subgroup, order, id, needsOldValue);
        this.min = min;
        this.max = max;
    }

    public final int getMin() {
        return min;
    }

    public final int getMax() {
        return max;
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        visitor.visitIntRange(this);
    }

    @Override
    public AttributeValue wrap(final Object value) {
        // Any Number is cut down to an int, so 2.7 becomes 2 and -2.7 becomes -2.
        return new IntValue(((Number) value).intValue());
    }

    @Override
    public String describe() {
        // For example, bounds 0 and 10 are described as "IntRange[0,10]".
        return "IntRange[" + min + "," + max + "]";
    }
}

/*
 * Holds a fixed list of choices and hands itself to the visitor as a list, for a combo box.
 */
package de.telnetec.inspector;

/**
 * An attribute choosing one of a fixed list of values, shown as a combo box.
 */
public class ListAttribute extends Attribute {

    private final String[] values;

    public ListAttribute(final int tab, final int subgroup, final int order, final int id,
            final String[] values) {
        // With this constructor needsOldValue is false.
        this(tab, subgroup, order, id, values, false);
    }

    public ListAttribute(final int tab, final int subgroup, final int order, final int id,
            final String[] values, final boolean needsOldValue) {
        super(tab, subgroup, order, id, needsOldValue);
        this.values = values;
    }

    public String[] getValues() {
        // The stored array itself is returned. Subclasses such as KeyedIntAttribute override this
        // to translate the entries.
        return values;
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        visitor.visitList(this);
    }

    @Override
    public String describe() {
        return "List";
    }
}

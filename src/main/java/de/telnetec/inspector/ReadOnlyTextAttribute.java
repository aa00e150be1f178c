package de.telnetec.inspector;

/**
 * A text the inspector only shows, as a label.
 */
public class ReadOnlyTextAttribute extends Attribute {

    public ReadOnlyTextAttribute(final int tab, final int subgroup, final int order, final int id) {
        super(tab, subgroup, order, id);
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        visitor.visitLabel();
    }

    /** Whether the label is shown as active; a read-only text is shown greyed out. */
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public String describe() {
        return "ReadOnlyText";
    }
}

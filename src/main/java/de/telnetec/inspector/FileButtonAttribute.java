package de.telnetec.inspector;

/**
 * An attribute set through a button that opens a file chooser; the value is the chosen file name.
 */
public class FileButtonAttribute extends Attribute {

    private final String label;

    public FileButtonAttribute(final int tab, final int subgroup, final int order, final int id,
            final String label) {
        this(tab, subgroup, order, id, label, false);
    }

    public FileButtonAttribute(final int tab, final int subgroup, final int order, final int id,
            final String label, final boolean needsOldValue) {
        super(tab, subgroup, order, id, needsOldValue);
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        visitor.visitFile(this);
    }

    @Override
    public String describe() {
        return "File";
    }
}

package de.telnetec.inspector;

import de.telnetec.controls.Messages;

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

    /** The text of the button: the message of the label key. */
    public final String getLabel() {
        return Messages.getString(label);
    }

    /** Whether the chosen file name may be typed in as well; plain file buttons allow it. */
    public boolean isEditable() {
        return true;
    }

    /** Whether the chosen picture keeps its own size; plain file buttons do. */
    public boolean isFixedSize() {
        return true;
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

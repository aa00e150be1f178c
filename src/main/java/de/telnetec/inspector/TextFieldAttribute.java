package de.telnetec.inspector;

/**
 * A secret one-line text, such as a password, entered in a field that hides what is typed.
 */
public class TextFieldAttribute extends AttributeBase {

    public TextFieldAttribute(final int tab, final int subgroup, final int order, final int id) {
        super(tab, subgroup, order, id);
    }

    public TextFieldAttribute(final int tab, final int subgroup, final int order, final int id,
            final boolean needsOldValue) {
        super(tab, subgroup, order, id, needsOldValue);
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        visitor.visitTextField(this);
    }

    @Override
    public boolean isMultiline() {
        return false;
    }

    @Override
    public String describe() {
        return "String";
    }
}

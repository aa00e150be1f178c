/*
 * A button attribute that carries a title and a style for its control and is never saved to files.
 */
package de.telnetec.inspector;

/**
 * An attribute shown as a push button; pressing it sends the attribute to the element.
 */
public class ButtonAttribute extends Attribute {

    private final String title;

    private final String style;

    public ButtonAttribute(final int tab, final int subgroup, final int order, final int id,
            final String title, final String style) {
        super(tab, subgroup, order, id);
        this.title = title;
        this.style = style;
    }

    public final String getTitle() {
        return title;
    }

    public final String getStyle() {
        return style;
    }

    @Override
    public boolean isPersistent() {
        // This overrides the rule that named ids are persistent, so a button has no value to save
        // even when its id has a name.
        return false;
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        visitor.visitButton(this);
    }
}

package de.telnetec.inspector;

import de.telnetec.ports.Dispatcher;

import java.util.TreeSet;

/**
 * A plain attribute edited in a text field. Its value goes to the element through apply, which
 * subclasses may replace to act on the value themselves. The inspector flags "textarea" and
 * "narrow" choose a multi-line area or a short field.
 */
public class AttributeBase extends Attribute {

    public AttributeBase(final int tab, final int subgroup, final int order, final int id) {
        super(tab, subgroup, order, id);
    }

    public AttributeBase(final int tab, final int subgroup, final int order, final int id,
            final boolean needsOldValue) {
        super(tab, subgroup, order, id, needsOldValue);
    }

    @Override
    public void accept(final AttributeVisitor visitor, final String localizedKey) {
        if (AbstractInspector.hasFlag(this, "textarea")) {
            visitor.visitTextArea(this);
        } else if (AbstractInspector.hasFlag(this, "narrow")) {
            visitor.visitNarrowNumber(this);
        } else {
            visitor.visitWideNumber(this);
        }
    }

    @Override
    public boolean isMultiline() {
        return AbstractInspector.hasFlag(this, "textarea");
    }

    /** The common value as the text the field shows. */
    @Override
    public Object getValueFrom(final TreeSet set) {
        Object value = super.getValueFrom(set);
        return value == null ? null : value.toString();
    }

    /**
     * Applies the value to the element. Returns true when the value was handled here, so the
     * element's setAttributeValue is not called again.
     */
    public boolean apply(final Dispatcher dispatcher, final AttributeValue value,
            final Inspectable2 element) throws InspectorException {
        return false;
    }

    @Override
    public boolean acceptsUpdate(final Dispatcher dispatcher, final AttributeValue newValue,
            final Inspectable2 object) throws InspectorException {
        return apply(dispatcher, newValue, object);
    }
}

package de.telnetec.inspector;

/**
 * An attribute whose value is asked from the user (for example by picking in a view) instead of
 * typed; the value arrives later through the callback.
 */
public abstract class InteractiveAttribute extends AttributeBase {

    public InteractiveAttribute(final int tab, final int subgroup, final int order, final int id) {
        super(tab, subgroup, order, id);
    }

    public abstract void requestValue(Object port, Object callback, Object algorithm)
            throws InspectorException;
}

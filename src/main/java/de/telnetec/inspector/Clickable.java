package de.telnetec.inspector;

/**
 * Hears a value change made by the user in an inspector control.
 */
public interface Clickable {

    /**
     * @param value the new value
     * @param preview true while the user is still changing it (a slider being dragged)
     * @param oldValue the value before the change, where the control knows it, else null
     */
    void valueChanged(AttributeValue value, boolean preview, Object oldValue);
}

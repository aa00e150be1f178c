package de.telnetec.inspector;

/**
 * A control that shows one attribute value and reports the user's changes to its listeners.
 */
public interface ControlWidget {

    void addListener(Clickable listener);

    /** Shows the value without telling the listeners; null means no common value. */
    void setValue(Object value);
}

/*
 * Wraps an action component so that presses reach every registered Clickable as a true value with
 * preview false and no old value.
 */
package de.telnetec.inspector;

import de.telnetec.toolkit.ActionComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

/**
 * The control of a button attribute: each press sends a true value to the listeners.
 */
final class ButtonWrapper implements ControlWidget, ActionListener {

    private final ActionComponent button;

    private final ArrayList<Clickable> listeners = new ArrayList<Clickable>();

    ButtonWrapper(final ActionComponent button) {
        this.button = button;
        button.addActionListener(this);
    }

    @Override
    public void addListener(final Clickable listener) {
        listeners.add(listener);
    }

    @Override
    public void setValue(final Object value) {
        // The value is ignored; setting a value only enables the button.
        button.setEnabled(true);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // A copy is iterated so that listeners added or removed during a callback do not disturb
        // the loop.
        for (Clickable c : new ArrayList<Clickable>(listeners)) {
            c.valueChanged(new BoolValue(true), false, null);
        }
    }
}

package de.telnetec.controls;

import de.telnetec.inspector.Clickable;

import java.util.Observable;
import java.util.Observer;

/**
 * Tells the listeners of a colour panel when the user chooses another colour; values set through
 * setValue stay silent.
 */
final class SelectorObserver implements Observer {

    private final ControlsPanel panel;

    SelectorObserver(final ControlsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void update(final Observable o, final Object arg) {
        if (panel.updating) {
            return;
        }
        for (Clickable c : panel.listeners) {
            c.valueChanged(panel.listener, false, null);
        }
    }
}

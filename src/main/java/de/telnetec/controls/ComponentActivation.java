package de.telnetec.controls;

import java.awt.Component;

/**
 * Gives the focus to the target component of a window when the window is activated.
 */
final class ComponentActivation implements Runnable {

    private final WindowCloseListener listener;

    ComponentActivation(final WindowCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ((Component) listener.target).requestFocus();
    }
}

package de.telnetec.controls;

import java.awt.Component;

/**
 * Gives the focus to the target toolkit component of a window when the window is activated.
 */
final class ToolkitActivation implements Runnable {

    private final WindowCloseListener listener;

    ToolkitActivation(final WindowCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.target instanceof Component) {
            ((Component) listener.target).requestFocus();
        }
    }
}

/*
 * Follows the active window for the inspector. No work is done at once: each window event is
 * turned into a task on the application's command queue. A missing window clears the inspection,
 * the first window makes an initial selection, and later windows move the existing one.
 */
package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.ControlListener;

/**
 * Moves the inspector along with the active window: its construction, view and current mode.
 */
final class InspectorControlListener implements ControlListener {

    final Inspector inspector;

    /** Follows the mode of the inspected construction. */
    final ConstructionObserver panelListener;

    InspectorControlListener(final Inspector inspector) {
        this.inspector = inspector;
        // One observer is kept for the lifetime of this listener, so the same object follows each
        // construction the inspector moves to.
        this.panelListener = new ConstructionObserver(this, (byte) 0);
    }

    @Override
    public void activeWindowChanged(final ApplicationWindow window) {
        select(window);
    }

    @Override
    public void windowsChanged(final ApplicationWindow window) {
        select(window);
    }

    @Override
    public void clearControls() {
        Application.commandQueue.enqueue(new ClearInspectionTask(this));
    }

    private void select(final ApplicationWindow window) {
        // A null window means no window is active, so the inspector is cleared.
        if (window == null) {
            clearControls();
        } else if (inspector.dispatcher == null) {
            Application.commandQueue.enqueue(new InitialSelectionTask(this, window));
        } else {
            Application.commandQueue.enqueue(new InspectorSelectionTask(this, window));
        }
    }
}

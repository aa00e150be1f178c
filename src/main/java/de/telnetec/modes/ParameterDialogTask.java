package de.telnetec.modes;

import java.awt.Point;

/**
 * Shows the parameter dialog of a MultiAddParameter mode on the event thread: packs it, places
 * it at the given screen position and makes it visible.
 */
final class ParameterDialogTask implements Runnable {

    private final MultiAddParameter mode;
    private final Point position;

    ParameterDialogTask(MultiAddParameter mode, Point position) {
        this.mode = mode;
        this.position = position;
    }

    @Override
    public void run() {
        if (mode.dialog == null) {
            return;
        }
        mode.dialog.pack();
        if (position != null) {
            mode.dialog.setLocation(position);
        }
        mode.dialog.setVisible(true);
    }
}

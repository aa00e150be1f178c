/*
 * Runnable that has the application close the frame of the stored view port's parent window; the
 * CloseWindow argument is not kept.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

final class CloseWindowTask implements Runnable {

    private ViewPort port;

    CloseWindowTask(final CloseWindow closeWindow, final ViewPort port) {
        this.port = port;
    }

    @Override
    public final void run() {
        Application.getInstance()
            .closeFrameOfWindow(this.port.getParentWindow());
    }
}

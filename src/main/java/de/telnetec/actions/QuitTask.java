/*
 * Runnable that asks the application to close all its windows; the Quit argument is ignored.
 */
package de.telnetec.actions;

import de.telnetec.Application;

final class QuitTask implements Runnable {
    QuitTask(final Quit quit) {}

    @Override
    public final void run() {
        Application.getInstance().closeAllWindows();
    }
}

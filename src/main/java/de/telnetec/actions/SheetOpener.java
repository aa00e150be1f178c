/*
 * Runnable that opens a ConsoleWindow for the sheet's port, attaches a SheetWindowListener that
 * undoes the registration on close, and adds the window as a listener on the port's construction.
 */
package de.telnetec.actions;

import de.telnetec.ports.ConsoleWindow;

final class SheetOpener implements Runnable {
    final OpenSheet sheet;

    SheetOpener(final OpenSheet appWindowListener) {
        this.sheet = appWindowListener;
    }

    @Override
    public final void run() {
        ConsoleWindow window = new ConsoleWindow();
        SheetWindowListener listener = new SheetWindowListener(this, window);
        window.attachWindowListener(listener);
        this.sheet.port.construction.addListener(window);
    }
}

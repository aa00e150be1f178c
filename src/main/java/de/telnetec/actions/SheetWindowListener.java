/*
 * Window listener that, when the sheet window is closing, removes it from the port's construction
 * listeners before hiding and disposing it, which reverses what SheetOpener registered.
 */
package de.telnetec.actions;

import de.telnetec.ports.ConsoleWindow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class SheetWindowListener extends WindowAdapter {

    private ConsoleWindow window;

    private SheetOpener opener;

    SheetWindowListener(SheetOpener opener, ConsoleWindow window) {
        this.opener = opener;
        this.window = window;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        this.opener.sheet.port.construction.removeListener(this.window);
        e.getWindow().setVisible(false);
        e.getWindow().dispose();
    }
}

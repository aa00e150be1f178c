/*
 * Window listener that undoes ConsoleOpener's setup: when the window is closing, it stops
 * listening to the construction and is then hidden and disposed.
 */
package de.telnetec.actions;

import de.telnetec.ports.ConsoleWindow;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ConsoleWindowListener extends WindowAdapter {

    private ConsoleWindow window;

    private ConsoleOpener opener;

    ConsoleWindowListener(ConsoleOpener opener, ConsoleWindow window) {
        this.opener = opener;
        this.window = window;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        // The window is removed first, so the construction no longer notifies a window that is
        // being disposed.
        this.opener.console.port.construction.removeListener(this.window);
        ((Window) e.getSource()).setVisible(false);
        ((Window) e.getSource()).dispose();
    }
}

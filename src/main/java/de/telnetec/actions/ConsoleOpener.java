/*
 * Runnable that creates a ConsoleWindow, adds it as a listener on the port's construction, and
 * attaches a ConsoleWindowListener that removes that listener when the window closes.
 */
package de.telnetec.actions;

import de.telnetec.ports.ConsoleWindow;

final class ConsoleOpener implements Runnable {
    final OpenConsole console;

    ConsoleOpener(final OpenConsole console) {
        this.console = console;
    }

    @Override
    public final void run() {
        ConsoleWindow window = new ConsoleWindow();
        window.attachWindowListener(new ConsoleWindowListener(this, window));
        this.console.port.construction.addListener(window);
    }
}

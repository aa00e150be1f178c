/*
 * Key listener for a port frame's command line that queues a CommandLineTask when Enter is
 * released. The line is then evaluated as a job on the command queue, not inside the key handler.
 */
package de.telnetec.actions;

import app.ui.Job;
import de.telnetec.Application;
import de.telnetec.controls.PortFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CommandLineKeyListener extends KeyAdapter {

    final PortFrame frame;

    final CommandLine commandLine;

    public CommandLineKeyListener(final CommandLine commandLine,
        final PortFrame port) {
        this.commandLine = commandLine;

        this.frame = port;
    }

    @Override
    public final void keyReleased(final KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            // The key event is passed on so that the task can check whether Shift was held.
            final CommandLineTask job = new CommandLineTask(this, ke);
            Application.commandQueue.enqueue((Job) job);
        }
    }
}

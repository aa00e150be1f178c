/*
 * Popup menu item that deletes one given element. A click does not delete anything directly; it
 * enqueues a DeleteAction on the shared command queue, followed by the dispatcher.
 */
package de.telnetec.controls;

import app.ui.Job;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public final class DeleteMenuItem extends JMenuItem
        implements ActionListener
{

    /**
     * Package-visible so DeleteAction can read the element and the dispatcher when it runs later
     * from the queue.
     */
    PGElement element;

    de.telnetec.ports.Dispatcher app;

    public DeleteMenuItem(final PGElement element,
            final de.telnetec.ports.Dispatcher dispatcher)
    {
        super(Messages.getString("deleteThis"));
        this.app = dispatcher;
        addActionListener(this);
        this.element = element;
    }

    @Override
    public final void actionPerformed(final ActionEvent evt)
    {
        final DeleteAction ja = new DeleteAction(this);

        Application.commandQueue.enqueue((Job) ja);
        // Enqueued straight after the delete job, so the dispatcher comes right behind it in the
        // queue.
        Application.commandQueue.enqueue(app);
    }

}

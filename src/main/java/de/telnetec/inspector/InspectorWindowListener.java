/*
 * Window listener for an inspector: activating the window queues a ShowJob that updates the shown
 * values, and closing it queues a CloseJob built from this listener rather than from the
 * inspector.
 */
package de.telnetec.inspector;

import app.ui.Job;
import de.telnetec.Application;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InspectorWindowListener extends WindowAdapter {

final AbstractInspector owner;

InspectorWindowListener(AbstractInspector owner) {
    this.owner = owner;
}

@Override
public final void windowActivated(WindowEvent ev) {
    Job job = new ShowJob(owner);
    Application.commandQueue.enqueue(job);
}

@Override
public final void windowClosing(WindowEvent evt) {
    Application.commandQueue.enqueue(
        (Job)new CloseJob(this)
        );
}

}

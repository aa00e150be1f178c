/*
 * Observer that answers every change notification, whatever its source or argument, by queueing a
 * RefreshJob for its inspector, so the rebuild runs on the command queue.
 */
package de.telnetec.inspector;

import app.ui.Job;
import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

final class InspectorObserver implements Observer {

private AbstractInspector owner;

InspectorObserver(AbstractInspector owner) {
    this.owner = owner;
}

@Override
public final void update(Observable o,Object pl) {
    Job job = new RefreshJob(owner);
    Application.commandQueue.enqueue(job);
}

}

/*
 * Reacts to a change of an observed mode by queuing an ObserverUpdateTask, which later swaps
 * currentAttribute for the mode's new value.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

final class ConstructionObserver implements Observer {

    Inspectable2 currentAttribute;
    final InspectorControlListener owner;

    private ConstructionObserver(final InspectorControlListener owner) {
        this.owner = owner;
    }

    @Override
    public final void update(final Observable src, final Object data) {
        // The swap runs on the command queue, not inside the notification.
        Application.commandQueue.enqueue(new ObserverUpdateTask(this, src));
    }

    ConstructionObserver(final InspectorControlListener owner, final byte unused) {
        this(owner);
    }

}

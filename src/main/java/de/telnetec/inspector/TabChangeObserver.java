/*
 * Answers each notification from the observed object by queueing a refresh of the owning
 * inspector.
 */
package de.telnetec.inspector;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

/**
 * Rebuilds the inspector when another tab is chosen.
 */
final class TabChangeObserver implements Observer {

    private final AbstractInspector owner;

    TabChangeObserver(final AbstractInspector owner) {
        this.owner = owner;
    }

    @Override
    public void update(final Observable o, final Object arg) {
        // The refresh is deferred to the command queue; o and arg are ignored.
        Application.commandQueue.enqueue(new RefreshJob(owner));
    }
}

package de.telnetec.inspector;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.api.ConstructionObserver;
import de.telnetec.geometry.PGElement;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Shows the attributes of the selected elements in the inspector: elements leaving the selection
 * are taken out, elements entering it are added, then the inspector is brought up to date.
 */
class SelectionObserver implements ConstructionObserver {

    private final AbstractInspector owner;

    SelectionObserver(final AbstractInspector owner) {
        this.owner = owner;
    }

    @Override
    public void selectionChanged(final ArrayList<PGElement> selection,
            final Collection<PGElement> on, final Collection<PGElement> off) {
        Application.commandQueue.enqueue(new Update(this, new ArrayList<PGElement>(on),
                new ArrayList<PGElement>(off)));
    }

    @Override
    public void elementsAdded(final Collection added, final Collection algorithmParents,
            final Collection geometryParents) {
    }

    @Override
    public void viewRemoved(final Collection<PGElement> on, final Collection<PGElement> off,
            final Collection<PGElement> selection) {
    }

    /** Takes an element that left the selection out of the inspector. */
    void leave(final PGElement e) {
        owner.uninspect(e);
    }

    /** Adds an element that entered the selection to the inspector. */
    void enter(final PGElement e) {
        owner.inspect(e);
    }

    /** Moves the inspector to the new selection on the command queue. */
    private static final class Update extends BaseJob {

        private final SelectionObserver observer;

        private final ArrayList<PGElement> on;

        private final ArrayList<PGElement> off;

        Update(final SelectionObserver observer, final ArrayList<PGElement> on,
                final ArrayList<PGElement> off) {
            this.observer = observer;
            this.on = on;
            this.off = off;
        }

        @Override
        public void execute2() {
            for (PGElement e : off) {
                observer.leave(e);
            }
            for (PGElement e : on) {
                observer.enter(e);
            }
            observer.owner.refresh();
        }
    }
}

package de.telnetec.inspector;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.api.ConstructionObserver;
import de.telnetec.geometry.PGElement;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Shows the graph attributes of the selected vertices and edges in the graph inspector.
 */
final class GraphConstructionListener implements ConstructionObserver {

    private final GainInspector owner;

    GraphConstructionListener(final GainInspector owner, final byte unused) {
        this.owner = owner;
    }

    @Override
    public void selectionChanged(final ArrayList<PGElement> selection,
            final Collection<PGElement> on, final Collection<PGElement> off) {
        Application.commandQueue.enqueue(new Update(owner, new ArrayList<PGElement>(on),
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

    /** Moves the graph inspector to the new selection on the command queue. */
    private static final class Update extends BaseJob {

        private final GainInspector owner;

        private final ArrayList<PGElement> on;

        private final ArrayList<PGElement> off;

        Update(final GainInspector owner, final ArrayList<PGElement> on,
                final ArrayList<PGElement> off) {
            this.owner = owner;
            this.on = on;
            this.off = off;
        }

        @Override
        public void execute2() {
            for (PGElement e : off) {
                GraphElementInspectable gi = owner.elementInspectables.remove(e);
                if (gi != null) {
                    owner.uninspect(gi);
                }
            }
            for (PGElement e : on) {
                GraphElementInspectable gi = new GraphElementInspectable(owner, e);
                owner.elementInspectables.put(e, gi);
                owner.inspect(gi);
            }
            owner.refresh();
        }
    }
}

/*
 * Follows the selection for the graph inspector. Each element that enters the selection gets a new
 * GraphElementInspectable, which is stored in the owner's map and inspected. Each element that
 * leaves has its wrapper taken out of that map and uninspected.
 */
package de.telnetec.inspector;

import de.telnetec.geometry.PGElement;

/**
 * Shows the graph attributes of the selected vertices and edges in the graph inspector.
 */
final class GraphConstructionListener extends SelectionObserver {

    private final GainInspector owner;

    GraphConstructionListener(final GainInspector owner, final byte unused) {
        super(owner);
        this.owner = owner;
    }

    @Override
    void leave(final PGElement e) {
        GraphElementInspectable gi = owner.elementInspectables.remove(e);
        // An element with no stored wrapper was never entered here, so there is nothing to
        // uninspect.
        if (gi != null) {
            owner.uninspect(gi);
        }
    }

    @Override
    void enter(final PGElement e) {
        GraphElementInspectable gi = new GraphElementInspectable(owner, e);
        owner.elementInspectables.put(e, gi);
        owner.inspect(gi);
    }
}

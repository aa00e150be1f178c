package de.telnetec.inspector;

import de.telnetec.Application;
import de.telnetec.geometry.GeometryListener;

/**
 * Brings the shown values of an inspector up to date when the inspected geometry changes.
 */
final class InspectorGeometryListener implements GeometryListener {

    private final AbstractInspector owner;

    InspectorGeometryListener(final AbstractInspector owner) {
        this.owner = owner;
    }

    @Override
    public void changed() {
        Application.commandQueue.enqueue(new ShowJob(owner));
    }

    @Override
    public void attributeChanged(final Attribute attribute) {
        Application.commandQueue.enqueue(new ShowJob(owner));
    }
}

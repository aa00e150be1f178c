package de.telnetec.inspector;

import de.telnetec.Application;

/**
 * Sends a value the user set in the inspector to the inspected elements, through the command
 * queue, and redraws the construction.
 */
final class InspectorValueListener implements Clickable {

    private final Inspector owner;

    private final AttributeIndex index;

    private final Attribute attribute;

    InspectorValueListener(final Inspector owner, final AttributeIndex index,
            final Attribute attribute) {
        this.owner = owner;
        this.index = index;
        this.attribute = attribute;
    }

    @Override
    public void valueChanged(final AttributeValue value, final boolean preview,
            final Object oldValue) {
        if (owner.dispatcher == null) {
            return;
        }
        Application.commandQueue.enqueue(UpdateJob.obtain(index, attribute, value, preview,
                oldValue, owner.dispatcher, owner.geometryObserver));
        Application.commandQueue.enqueue(owner.dispatcher);
    }
}

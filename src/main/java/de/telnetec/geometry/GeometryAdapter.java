package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;

/**
 * A GeometryListener that ignores both kinds of change; subclasses override what they need.
 */
public abstract class GeometryAdapter implements GeometryListener {

    @Override
    public void changed() {
    }

    @Override
    public void attributeChanged(Attribute attribute) {
    }
}

package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;

/**
 * Told when the geometry of an element or construction changed, or one of its attributes.
 */
public interface GeometryListener {

    void changed();

    void attributeChanged(Attribute attribute);
}

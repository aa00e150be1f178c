package de.telnetec.inspector;

import java.util.Vector;

/**
 * An object whose attributes can be listed and read.
 */
public interface AttributeHolder {

    Vector<Attribute> getAttributes();

    Object getAttributeValue(Attribute attribute);
}

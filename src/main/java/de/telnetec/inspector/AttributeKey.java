package de.telnetec.inspector;

/**
 * Identifies an attribute of an inspectable object.
 */
public interface AttributeKey {

    int getId();
}

package de.telnetec.inspector;

/**
 * Something that carries an attribute name.
 */
public interface Property {

    String getName();
}

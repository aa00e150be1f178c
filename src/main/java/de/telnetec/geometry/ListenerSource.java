package de.telnetec.geometry;

/**
 * An object that follows the elements of a construction: told when one is destroyed and when
 * the flags of the construction are recomputed.
 */
public interface ListenerSource {

    void destroyElement(PGElement element, String oldName);

    void computeFlags();
}

package de.telnetec.geometry;

/**
 * Told when elements of a construction change or are removed.
 */
public interface ConstructionListener {

    void constructionChanged();

    void elementRemoved(PGElement element, String name);
}

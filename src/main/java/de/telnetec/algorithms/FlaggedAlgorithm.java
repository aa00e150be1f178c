package de.telnetec.algorithms;

/**
 * An algorithm whose outputs may be moved by the user while its flag is set.
 */
public interface FlaggedAlgorithm extends Algorithm2 {

    boolean isFlagged();
}

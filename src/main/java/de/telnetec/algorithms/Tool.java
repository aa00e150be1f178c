package de.telnetec.algorithms;

/**
 * An algorithm that stands for a construction tool rather than a constructed object; a fixed
 * tool keeps its outputs where they are.
 */
public interface Tool extends Algorithm2 {

    boolean isFixed();
}

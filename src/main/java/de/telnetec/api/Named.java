package de.telnetec.api;

/**
 * An element of a construction as seen from outside: whether it is selected and whether it is
 * marked.
 */
public interface Named {

    boolean isSelected();

    boolean isMarked();
}

package de.telnetec.inspector;

/**
 * Marks value objects (numbers, vectors, matrices) whose state can be shown and interpolated.
 */
public interface Inspectable {
}

package de.telnetec.geometry;

/**
 * One recorded step of a construction history; a null transaction marks a step boundary.
 */
public interface Transaction {
}

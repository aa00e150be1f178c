package de.telnetec.api;

/**
 * Thrown by ExternalElement when moving an element would make it depend on itself.
 */
public class CylicDependencyException extends RuntimeException {

    public CylicDependencyException(String message) {
	super(message);
    }
}

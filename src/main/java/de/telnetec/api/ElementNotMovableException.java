package de.telnetec.api;

/**
 * Thrown by ExternalElement when an element that is asked to move cannot be dragged.
 */
public class ElementNotMovableException extends RuntimeException {

    public ElementNotMovableException(String message) {
	super(message);
    }
}

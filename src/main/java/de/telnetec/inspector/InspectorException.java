package de.telnetec.inspector;

/**
 * Thrown when an inspector value cannot be converted or applied.
 */
public class InspectorException extends Exception {

    public InspectorException(final String message) {
        super(message);
    }

    public InspectorException(final String message, final Throwable cause) {
        super(message, cause);
    }
}

package de.telnetec.inspector;

/**
 * Thrown when an attribute cannot be read for writing out.
 */
public class AttributeException extends RuntimeException {

    public AttributeException(final String message) {
        super(message);
    }
}

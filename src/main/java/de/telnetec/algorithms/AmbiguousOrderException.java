package de.telnetec.algorithms;

/**
 * Thrown when two outputs of an algorithm score too close to be ordered reliably.
 */
public class AmbiguousOrderException extends Exception {

    private static final long serialVersionUID = 1L;

    public AmbiguousOrderException(double difference) {
        super("elements differ by only " + difference);
    }
}

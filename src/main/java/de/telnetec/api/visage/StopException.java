package de.telnetec.api.visage;

/**
 * Thrown on the algorithm thread when a stop was requested while it waited for the next step;
 * AlgorithmRunner catches it and starts the algorithm over.
 */
final class StopException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final transient AnimatedAlgorithm algorithm;

    StopException(AnimatedAlgorithm algorithm, byte reason) {
        super("algorithm stopped");
        this.algorithm = algorithm;
    }
}

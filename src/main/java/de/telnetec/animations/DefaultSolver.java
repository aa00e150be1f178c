/*
 * Supplies the Butcher table of Runge-Kutta-Fehlberg 4(5) as constant arrays. It holds no state,
 * and each getter returns the same shared array on every call.
 */
package de.telnetec.animations;

/**
 * Runge-Kutta-Fehlberg 4(5): six stages, fourth order weights and fifth order embedded weights.
 * The simulation continues from the embedded (fifth order) result.
 */
final class DefaultSolver implements Solver {

    /**
     * The fraction of the step at which each of the six stages is evaluated.
     */
    private static final double[] NODES = {0.0, 1.0 / 4.0, 3.0 / 8.0, 12.0 / 13.0, 1.0, 1.0 / 2.0};

    /**
     * Row j holds one coefficient for each earlier stage. Row 0 is empty because the first stage
     * uses only the start value.
     */
    private static final double[][] MATRIX = {
        {},
        {1.0 / 4.0},
        {3.0 / 32.0, 9.0 / 32.0},
        {1932.0 / 2197.0, -7200.0 / 2197.0, 7296.0 / 2197.0},
        {439.0 / 216.0, -8.0, 3680.0 / 513.0, -845.0 / 4104.0},
        {-8.0 / 27.0, 2.0, -3544.0 / 2565.0, 1859.0 / 4104.0, -11.0 / 40.0}};

    /**
     * Fourth order weights. Like the embedded set, they sum to 1.
     */
    private static final double[] WEIGHTS = {25.0 / 216.0, 0.0, 1408.0 / 2565.0, 2197.0 / 4104.0, -1.0 / 5.0, 0.0};

    private static final double[] EMBEDDED = {16.0 / 135.0, 0.0, 6656.0 / 12825.0, 28561.0 / 56430.0, -9.0 / 50.0, 2.0 / 55.0};

    @Override
    public double[] getNodes() {
        return NODES;
    }

    @Override
    public double[][] getMatrix() {
        return MATRIX;
    }

    @Override
    public double[] getWeights() {
        return WEIGHTS;
    }

    @Override
    public double[] getEmbeddedWeights() {
        return EMBEDDED;
    }
}

package de.telnetec.animations;

/**
 * Butcher table of an embedded explicit Runge-Kutta method, as PhysicsSimulation.step uses it:
 * getNodes().length stages, row j of getMatrix holding the j coefficients of stage j, and two
 * sets of weights whose results are compared to estimate the error.
 */
public interface Solver {

    double[] getNodes();

    double[][] getMatrix();

    double[] getWeights();

    double[] getEmbeddedWeights();
}

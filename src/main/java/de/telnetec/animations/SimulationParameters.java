/*
 * Declares getters for position, mass and integer charge, and adders for x and y force components.
 */
package de.telnetec.animations;

/**
 * SimulationParameters
 */
public interface SimulationParameters {

    double getPosX();

    public double getPosY();

    public double getMass();

    public int getCharge();

    void addForceX(double fx);

    void addForceY(double fy);
}

package de.telnetec.animations;

/**
 * SimulationParameters
 */
public interface SimulationParameters {

    double getGravity();

    public double getFriction();

    public double getRadiusBoost();

    public int getBoostMode();

    void setGravity(double g);

    void setFriction2(double f);
}

package de.telnetec.ports;

import de.telnetec.geometry.formula.Formula;

import java.awt.Color;

/**
 * Options of a drawn vector field (drawfield, drawfieldcomplex, drawforces): grid cell size,
 * needle length, speed factor, jitter, particle step, colours and the drawing mode (0 needles,
 * 1 moving particles).
 */
public final class ParticleSettings {

    public double speed = 1.0;

    public double maxLength = 10.0;

    public double cellSize = 10.0;

    public double noise = 10.0;

    public double stepSize = 0.1;

    public int mode;

    /** steps a particle lives before it is placed anew; 0 lets maxLength decide */
    public double duration;

    public Color colorFrom = Color.red;

    public Color colorTo = Color.blue;

    public boolean useFormula;

    public Formula formula;
}

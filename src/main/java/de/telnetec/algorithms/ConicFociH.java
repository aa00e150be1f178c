package de.telnetec.algorithms;

import de.telnetec.proguard.Load;

/**
 * Hyperbola by two foci and a point: the confocal pair of conics through the point, of which
 * the hyperbola tool keeps the hyperbola.
 */
@Load
public class ConicFociH extends ConicFoci {
}

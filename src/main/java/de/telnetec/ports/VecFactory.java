package de.telnetec.ports;

import de.telnetec.math.Vec;

/**
 * Maps a point given by homogeneous coordinates to a new vector (used to draw images and grids
 * point by point).
 */
public interface VecFactory {

    Vec create(double x, double y, double z);
}

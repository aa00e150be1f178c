package de.telnetec.geometry;

import de.telnetec.math.Vec;

/**
 * Euclidean geometry of the plane.
 */
public class Euclidean extends Circular {

    private final Vec origin = new Vec(0, 0, 1);

    @Override
    public String getName() {
        return "Euclidean";
    }

    /** The origin of the coordinate frame. */
    public Vec getOrigin() {
        return origin;
    }

    /** True for the plain Euclidean kind, not for a kind seen through a basis. */
    public boolean isEuclideanMode() {
        return true;
    }
}

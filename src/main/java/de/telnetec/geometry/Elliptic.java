package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;

/**
 * Elliptic geometry: the absolute is the imaginary conic x^2 + y^2 + z^2 = 0, points are lines
 * through the centre of the unit sphere. cos(d) = |pAq| / sqrt(pAp qAq), so d is at most pi/2.
 */
public class Elliptic extends Construction3 {

    public Elliptic() {
        super(new ComplexMatrix3(1, 1, 1, 0, 0, 0), new ComplexMatrix3(1, 1, 1, 0, 0, 0));
    }

    @Override
    public String getName() {
        return "Elliptic";
    }

    @Override
    protected void distanceFromCosine(Complex c, Complex out) {
        out.setAcos(c);
    }

    @Override
    protected void cosineFromDistance(Complex d, Complex out) {
        out.setCos(d);
    }
}

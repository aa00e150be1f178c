package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;

/**
 * Hyperbolic geometry in the Klein model: the absolute is the unit circle x^2 + y^2 = z^2.
 * cosh(d) = |pAq| / sqrt(pAp qAq).
 */
public class Hyperbolic extends Construction3 {

    public Hyperbolic() {
        super(new ComplexMatrix3(1, 1, -1, 0, 0, 0), new ComplexMatrix3(1, 1, -1, 0, 0, 0));
    }

    @Override
    public String getName() {
        return "Hyperbolic";
    }

    @Override
    protected void distanceFromCosine(Complex c, Complex out) {
        // arcosh(c) = log(c + sqrt(c^2 - 1))
        Complex s = new Complex(c).multiply(c).addReal(-1).sqrt();
        out.setLog(s.add(c));
    }

    @Override
    protected void cosineFromDistance(Complex d, Complex out) {
        Complex e = new Complex().setExp(d);
        Complex f = new Complex().setExp(new Complex(d).negate());
        out.assign(e).add(f).scale(0.5);
    }
}

/*
 * Checks three solve routines of Transformer: the conic through five points, the fixed points of
 * an involution given by two point pairs, and a conic tangent to given lines. onConic judges
 * whether a point lies on a conic matrix by the magnitude that Complex.setFromMatrixVec returns,
 * which the tests expect to be zero on the curve.
 */
package de.telnetec.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TransformerTest {

    private static double onConic(ComplexMatrix3 c, Vec p) {
        return new Complex().setFromMatrixVec(c, p).magnitude();
    }

    @Test
    void conicThroughFivePointsOfTheUnitCircleIsTheUnitCircle() {
        ComplexMatrix3 c = new ComplexMatrix3();
        new Transformer().solve(new Vec(1, 0, 1), new Vec(0, 1, 1), new Vec(-1, 0, 1),
                                new Vec(0, -1, 1), new Vec(0.6, 0.8, 1), c);
        // (-0.6, 0.8) and (0.8, -0.6) were not given, yet they fit x^2 + y^2 = 1 (0.36 + 0.64);
        // the centre (0, 0) does not.
        assertEquals(0, onConic(c, new Vec(-0.6, 0.8, 1)), 1e-9);
        assertEquals(0, onConic(c, new Vec(0.8, -0.6, 1)), 1e-9);
        assertNotEquals(0, onConic(c, new Vec(0, 0, 1)), 1e-6);
    }

    @Test
    void involutionFixedPointsAreFound() {
        // The involution x -> 1/x on the x-axis swaps 2 with 1/2 and 4 with 1/4.
        Vec a = new Vec(0, 0, 0), b = new Vec(0, 0, 0);
        new Transformer().solve(new Vec(2, 0, 1), new Vec(0.5, 0, 1), new Vec(4, 0, 1),
                                new Vec(0.25, 0, 1), a, b);
        // The fixed points of x -> 1/x are 1 and -1. After normalising z the two results must be
        // those in either order, which the zero sum confirms.
        a.normalizeZ();
        b.normalizeZ();
        assertEquals(1, Math.abs(a.realX), 1e-9);
        assertEquals(1, Math.abs(b.realX), 1e-9);
        assertEquals(0, a.realX + b.realX, 1e-9);
    }

    @Test
    void conicWithFociIsTangentToTheLinesToTheCircularPoints() {
        Vec i = new Vec(1, 0, 0, 1, 0, 0), j = new Vec(1, 0, 0, -1, 0, 0);
        Vec f = new Vec(-1, 0, 1), g = new Vec(1, 0, 1);
        // The ellipse with foci (+-1, 0) through (0, 1) has its tangent y = 1 there.
        ComplexMatrix3 dual = new ComplexMatrix3();
        // solveAlt fills a dual conic, and the point conic is taken as its cofactor matrix.
        new Transformer().solveAlt(i, j, f, g, new Vec(0, 1, -1), dual);
        // The cofactors fix the conic only up to a factor, so the tolerances below scale with
        // conic.norm(). Foci at distance 1 and semi-minor axis 1 give a^2 = 2.
        ComplexMatrix3 conic = new ComplexMatrix3().setCofactors(dual);
        // x^2 / 2 + y^2 = 1
        assertEquals(0, onConic(conic, new Vec(Math.sqrt(2), 0, 1)), 1e-6 * conic.norm());
        assertEquals(0, onConic(conic, new Vec(0, -1, 1)), 1e-6 * conic.norm());
    }
}

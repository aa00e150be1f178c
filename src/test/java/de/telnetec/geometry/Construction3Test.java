/*
 * Checks the three Construction3 kinds on homogeneous coordinates: squared distances, circles
 * built as ComplexMatrix3 conics from a centre and a squared radius and then read back, angles
 * between lines, perpendiculars, and isEuclidean. Each method writes its result into an object the
 * test creates, and onConic tests whether a point lies on a conic.
 */
package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import org.junit.jupiter.api.Test;

class Construction3Test {

    /**
     * The tests take zero, within their tolerances, to mean the point lies on the conic.
     */
    private static double onConic(ComplexMatrix3 c, Vec p) {
        return new Complex().setFromMatrixVec(c, p).magnitude();
    }

    @Test
    void euclideanDistanceIgnoresTheScaleOfHomogeneousCoordinates() {
        Complex d = new Complex();
        // (6, 8, 2) is the point (3, 4), so the squared distance from the origin is 9 + 16 = 25.
        assertTrue(Construction3.EUCLIDEAN.squaredDistance(new Vec(0, 0, 1), new Vec(6, 8, 2), d));
        assertEquals(25, d.re, 1e-12);
        assertEquals(0, d.im, 1e-12);
    }

    @Test
    void euclideanCircleHasItsCentreAndRadius() {
        ComplexMatrix3 circle = new ComplexMatrix3();
        // Centre (1, 2) and squared radius 4: (3, 2) and (1, 0) lie 2 away, while the centre
        // itself does not.
        Construction3.EUCLIDEAN.circleFromSquaredRadius(new Vec(1, 2, 1), new Complex(4), circle);
        assertEquals(0, onConic(circle, new Vec(3, 2, 1)), 1e-9);
        assertEquals(0, onConic(circle, new Vec(1, 0, 1)), 1e-9);
        assertNotEquals(0, onConic(circle, new Vec(1, 2, 1)), 1e-3);

        Vec centre = new Vec(0, 0, 0);
        Construction3.EUCLIDEAN.pointOf(circle, centre);
        // pointOf may give any multiple of the centre; normalizing the z part lets realX and realY
        // be compared.
        centre.normalizeZ();
        assertEquals(1, centre.realX, 1e-9);
        assertEquals(2, centre.realY, 1e-9);

        Complex r2 = new Complex();
        Construction3.EUCLIDEAN.squaredRadius(circle, r2);
        assertEquals(4, r2.re, 1e-9);
    }

    @Test
    void euclideanAngleOfLinesIsTheirAngleModuloPi() {
        // y = 0 and y = tan(30 degrees) x
        Complex a = new Complex();
        Construction3.EUCLIDEAN.measureAngle(new Vec(0, 1, 0),
                                             new Vec(Math.tan(Math.PI / 6), -1, 0), a);
        // Lines (0, 1, 0) and (tan 30°, -1, 0) meet at 30°; cos(2a) = 0.5 holds for a = π/6 and
        // for 5π/6, so the angle counts only modulo π.
        assertEquals(0.5, Math.cos(2 * a.re), 1e-9);
        assertEquals(0, a.im, 1e-9);
    }

    @Test
    void hyperbolicDistanceFromTheCentreIsArtanhOfTheKleinRadius() {
        Complex d = new Complex();
        assertTrue(Construction3.HYPERBOLIC.squaredDistance(new Vec(0, 0, 1), new Vec(0.5, 0, 1), d));
        // artanh(0.5) = 0.5 ln 3 ≈ 0.549, so d.re should be about 0.302.
        double expected = 0.5 * Math.log(3); // artanh(0.5)
        assertEquals(expected * expected, d.re, 1e-9);
    }

    @Test
    void hyperbolicCircleAroundTheCentreIsAEuclideanCircleOfRadiusTanh() {
        ComplexMatrix3 circle = new ComplexMatrix3();
        Construction3.HYPERBOLIC.circleFromSquaredRadius(new Vec(0, 0, 1), new Complex(1), circle);
        // tanh(1) ≈ 0.762: points that far from the origin along x and along -y must lie on the
        // circle of hyperbolic radius 1.
        double r = Math.tanh(1);
        assertEquals(0, onConic(circle, new Vec(r, 0, 1)), 1e-9);
        assertEquals(0, onConic(circle, new Vec(0, -r, 1)), 1e-9);

        Complex r2 = new Complex();
        Construction3.HYPERBOLIC.squaredRadius(circle, r2);
        assertEquals(1, r2.re, 1e-6);
    }

    @Test
    void hyperbolicDistanceGrowsWithoutBoundTowardsTheAbsolute() {
        Complex near = new Complex(), far = new Complex();
        Construction3.HYPERBOLIC.squaredDistance(new Vec(0, 0, 1), new Vec(0.9, 0, 1), near);
        Construction3.HYPERBOLIC.squaredDistance(new Vec(0, 0, 1), new Vec(0.999, 0, 1), far);
        assertTrue(far.re > near.re);
        // artanh(0.9) ≈ 1.47 and artanh(0.999) = 0.5 ln 1999 ≈ 3.80, which is past 3.5.
        assertTrue(Math.sqrt(far.re) > 3.5);
    }

    @Test
    void hyperbolicAnglesAtTheCentreAreEuclidean() {
        Complex a = new Complex();
        Construction3.HYPERBOLIC.measureAngle(new Vec(0, 1, 0),
                                              new Vec(Math.tan(Math.PI / 6), -1, 0), a);
        assertEquals(0.5, Math.cos(2 * a.re), 1e-9);
    }

    @Test
    void ellipticDistancesAreAtMostAQuarterTurn() {
        Complex d = new Complex();
        Construction3.ELLIPTIC.squaredDistance(new Vec(1, 0, 0), new Vec(0, 1, 0), d);
        // (1, 0, 0) and (0, 1, 0) are orthogonal as vectors, a quarter turn; (0, 0, 1) and (1, 0,
        // 1) are 45° apart, π/4.
        assertEquals(Math.PI / 2, Math.sqrt(d.re), 1e-9);
        Construction3.ELLIPTIC.squaredDistance(new Vec(0, 0, 1), new Vec(1, 0, 1), d);
        assertEquals(Math.PI / 4, Math.sqrt(d.re), 1e-9);
    }

    @Test
    void perpendicularFollowsTheKind() {
        // The perpendicular to y = 0 through (2, 3)
        Vec l = new Vec(0, 0, 0);
        Construction3.EUCLIDEAN.perpendicular(new Vec(0, 1, 0), new Vec(2, 3, 1), l);
        // x = 2: l is proportional to (1, 0, -2)
        assertEquals(0, l.realY, 1e-12);
        // Only ratios count for a homogeneous line, so x = 2 is checked as y = 0 and z/x = -2.
        assertEquals(-2, l.realZ / l.realX, 1e-12);

        // Hyperbolic: the perpendicular to x = 0.5 through the centre is the x-axis
        Construction3.HYPERBOLIC.perpendicular(new Vec(1, 0, -0.5), new Vec(0, 0, 1), l);
        assertEquals(0, l.realX, 1e-12);
        assertEquals(0, l.realZ, 1e-12);
    }

    @Test
    void onlyTheCircularKindsAreEuclidean() {
        assertTrue(Construction3.EUCLIDEAN.isEuclidean());
        assertFalse(Construction3.HYPERBOLIC.isEuclidean());
        assertFalse(Construction3.ELLIPTIC.isEuclidean());
        // DEFAULT is the very same object as EUCLIDEAN, not an equal copy.
        assertSame(Construction3.EUCLIDEAN, Construction3.DEFAULT);
    }

    @Test
    void circleCentreIsFoundAwayFromTheOriginInEveryKind() {
        for (Construction3 kind : new Construction3[] {
                Construction3.EUCLIDEAN, Construction3.HYPERBOLIC, Construction3.ELLIPTIC }) {
            ComplexMatrix3 circle = new ComplexMatrix3();
            Vec centre = new Vec(0.3, -0.2, 1);
            // Squared radius 0.04 is radius 0.2 in each kind's own measure; the kind's name labels
            // any failing assertion.
            kind.circleFromSquaredRadius(centre, new Complex(0.04), circle);
            Vec found = new Vec(0, 0, 0);
            kind.pointOf(circle, found);
            found.normalizeZ();
            assertEquals(0.3, found.realX, 1e-9, kind.getName());
            assertEquals(-0.2, found.realY, 1e-9, kind.getName());
            Complex r2 = new Complex();
            kind.squaredRadius(circle, r2);
            assertEquals(0.04, r2.re, 1e-9, kind.getName());
        }
    }
}

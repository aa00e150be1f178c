/*
 * Checks the projective maps built by MatrixFactory and the inverse of AffineMatrix. Points are
 * homogeneous Vec values with z = 1. assertMapsTo multiplies a point by the matrix, normalises z
 * and compares x and y with the expected image to 1e-9.
 */
package de.telnetec.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MatrixFactoryTest {

    private static void assertMapsTo(ComplexMatrix3 m, Vec from, double x, double y) {
        Vec v = new Vec(from).rightMultiply(m).normalizeZ();
        assertEquals(x, v.realX, 1e-9);
        assertEquals(y, v.realY, 1e-9);
    }

    @Test
    void projectiveMapCarriesTheStandardFrameToFourPoints() {
        // fromFourPoints sends the unit square's corners (0,0), (1,0), (1,1) and (0,1), in that
        // order, to a, b, c and d.
        Vec a = new Vec(1, 1, 1), b = new Vec(4, 2, 1), c = new Vec(5, 6, 1), d = new Vec(0, 3, 1);
        ComplexMatrix3 m = MatrixFactory.fromFourPoints(a, b, c, d);
        assertMapsTo(m, new Vec(0, 0, 1), 1, 1);
        assertMapsTo(m, new Vec(1, 0, 1), 4, 2);
        assertMapsTo(m, new Vec(1, 1, 1), 5, 6);
        assertMapsTo(m, new Vec(0, 1, 1), 0, 3);
    }

    @Test
    void mapPointsCarriesEachSourceToItsTarget() {
        Vec[] from = { new Vec(0, 0, 1), new Vec(2, 0, 1), new Vec(2, 2, 1), new Vec(0, 2, 1) };
        Vec[] to = { new Vec(1, 1, 1), new Vec(3, 0, 1), new Vec(4, 4, 1), new Vec(-1, 3, 1) };
        // Eight arguments: the four sources, then the four targets in matching order.
        ComplexMatrix3 m = MatrixFactory.create(from[0], from[1], from[2], from[3],
                                                to[0], to[1], to[2], to[3]);
        for (int i = 0; i < 4; i++)
            assertMapsTo(m, from[i], to[i].realX, to[i].realY);
    }

    @Test
    void similarityFromTwoPairsKeepsRatiosOfDistances() {
        // With two pairs, (0,0) goes to (1,1) and (1,0) to (1,3). The same turn and scale carry
        // (0,1) to (-2,0), and the shift puts it at (-1,1).
        ComplexMatrix3 m = MatrixFactory.create(new Vec(0, 0, 1), new Vec(1, 0, 1),
                                                new Vec(1, 1, 1), new Vec(1, 3, 1));
        // (1,0) -> (1,3): rotation by 90 degrees, scale 2, then the translation to (1,1)
        assertMapsTo(m, new Vec(0, 1, 1), -1, 1);
    }

    @Test
    void affineMatrixInverseUndoesTheMatrix() {
        AffineMatrix m = new AffineMatrix(2, 1, 3, 0, 1, -1, 0, 0, 1);
        // m times its inverse must leave (3, 4, 1) at (3, 4) after division by z.
        AffineMatrix p = new AffineMatrix(m).concatenate(m.inverse());
        Vec v = p.apply(3, 4, 1);
        assertEquals(3, v.realX / v.realZ, 1e-12);
        assertEquals(4, v.realY / v.realZ, 1e-12);
        assertTrue(m.isAffine());
        // A matrix with 1 in the seventh place, where the affine one has 0, is not affine.
        assertFalse(new AffineMatrix(1, 0, 0, 0, 1, 0, 1, 0, 1).isAffine());
    }
}

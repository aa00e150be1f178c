/*
 * Runs single geometry algorithms on hand-built points and lines and checks their outputs
 * numerically. The run helper drives one algorithm through the full call sequence and returns its
 * outputs, so the output of one run can be fed to the next, as with the lines from Join that go
 * into Meet, Parallel, Orthogonal and ConicParabolaPL. The incidence and onConic helpers turn
 * "lies on" into a number that must be zero within the tolerance.
 */
package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.DistanceFunction;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import de.telnetec.controls.Preferences;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each algorithm is run the way the dispatcher runs it: kind, outputs, inputs, geometry.
 */
class ConstructionAlgorithmsTest {

    @BeforeAll
    static void preferences() {
        // Runs once before every test in the class, so all algorithms start from the default
        // preferences.
        Preferences.loadDefaults();
    }

    /**
     * z = 1 makes the homogeneous coordinates (x, y, 1) read directly as the Euclidean point (x,
     * y).
     */
    private static PGPoint point(double x, double y) {
        PGPoint p = new PGPoint(null);
        p.coord.setXYZ(x, y, 1);
        return p;
    }

    /**
     * The order matters: the transform picks the geometry kind, outputs must exist before inputs
     * are bound, and geometry must be computed before state is stored and flags are derived from
     * it.
     */
    private static PGElement[] run(Algorithm a, Construction3 kind, PGElement... inputs) {
        a.setTransform(kind);
        a.createElements(null);
        a.setElements(inputs);
        a.updateGeometry();
        a.storeState();
        a.computeFlags();
        return a.getOutputs();
    }

    private static Vec output(Algorithm a, Construction3 kind, PGElement... inputs) {
        return ((PGFlat) run(a, kind, inputs)[0]).coord;
    }

    /**
     * Signed distance of (x, y) from the line; dividing by hypot(a, b) makes it independent of the
     * line's homogeneous scale. Example: the join of (0, 0) and (2, 2) is a multiple of (1, -1,
     * 0), giving 5 - 5 + 0 = 0 at (5, 5).
     */
    private static double incidence(Vec line, double x, double y) {
        return (line.realX * x + line.realY * y + line.realZ) / Math.hypot(line.realX, line.realY);
    }

    /**
     * Zero when (x, y, 1) lies on the conic, but not scaled, so the parabola test divides by the
     * matrix norm.
     */
    private static double onConic(PGElement conic, double x, double y) {
        return new Complex().setFromMatrixVec(((PGConic) conic).conicMatrix, new Vec(x, y, 1)).magnitude();
    }

    @Test
    void joinMeetAndMidPlaceTheirOutputs() {
        Construction3 e = Construction3.EUCLIDEAN;
        PGElement l1 = run(new Join(), e, point(0, 0), point(2, 2))[0];
        PGElement l2 = run(new Join(), e, point(0, 2), point(2, 0))[0];
        assertEquals(0, incidence(((PGFlat) l1).coord, 5, 5), 1e-12);

        // y = x and x + y = 2 meet at (1, 1); normalizeZ divides by z to get Euclidean
        // coordinates.
        Vec meet = new Vec(output(new Meet(), e, l1, l2)).normalizeZ();
        assertEquals(1, meet.realX, 1e-12);
        assertEquals(1, meet.realY, 1e-12);

        Vec mid = new Vec(output(new Mid(), e, point(0, 0), point(4, 2))).normalizeZ();
        assertEquals(2, mid.realX, 1e-12);
        assertEquals(1, mid.realY, 1e-12);
    }

    @Test
    void parallelAndPerpendicularGoThroughThePoint() {
        Construction3 e = Construction3.EUCLIDEAN;
        PGElement diagonal = run(new Join(), e, point(0, 0), point(1, 1))[0];
        // The parallel through (0, 1) is y = x + 1, so it also contains (3, 4).
        Vec parallel = output(new Parallel(), e, diagonal, point(0, 1));
        assertEquals(0, incidence(parallel, 0, 1), 1e-12);
        assertEquals(0, incidence(parallel, 3, 4), 1e-12);

        // The perpendicular through (0, 1) is x + y = 1, which contains (1, 0).
        Vec perpendicular = output(new Orthogonal(), e, diagonal, point(0, 1));
        assertEquals(0, incidence(perpendicular, 0, 1), 1e-12);
        assertEquals(0, incidence(perpendicular, 1, 0), 1e-12);
    }

    @Test
    void circlesPassThroughTheirPoints() {
        Construction3 e = Construction3.EUCLIDEAN;
        // Centre (1, 1) through (4, 5) gives radius hypot(3, 4) = 5, so (6, 1) and (1, -4) are on
        // it.
        PGElement byCentre = run(new CircleMP(), e, point(1, 1), point(4, 5))[0];
        assertEquals(0, onConic(byCentre, 6, 1), 1e-9);
        assertEquals(0, onConic(byCentre, 1, -4), 1e-9);

        // The three points fix the unit circle; 0.6^2 + 0.8^2 = 1 puts (0.6, -0.8) on it.
        PGElement by3 = run(new CircleBy3(), e, point(1, 0), point(0, 1), point(-1, 0))[0];
        assertEquals(0, onConic(by3, 0, -1), 1e-9);
        assertEquals(0, onConic(by3, 0.6, -0.8), 1e-9);
    }

    /** The file keeps the squared radius; the loaded circle describes itself with the radius. */
    @Test
    void loadedCircleWithFixedRadiusDescribesItsRadius() throws Exception {
        // The file gives 9 as the radius argument; the description is the centre's name, then 3 =
        // sqrt(9).
        ConstructionText c = ConstructionText.load(ConstructionText.point("A", 1, 1)
                + "(\"c\"):=CircleByFixedRadius(\"A\",9.0+i*0.0);\n");
        assertEquals("A;3", c.get("c").algorithm.getDescription((ExpressionFormatter) null));
    }

    @Test
    void parabolaHasItsFocusAndDirectrix() {
        // Focus (0, 1) and directrix y = -1 give x^2 = 4y.
        Construction3 e = Construction3.EUCLIDEAN;
        PGElement directrix = run(new Join(), e, point(0, -1), point(1, -1))[0];
        PGElement parabola = run(new ConicParabolaPL(), e, point(0, 1), directrix)[0];
        // Dividing by the norm keeps the tolerance independent of the conic's scale. On x^2 = 4y:
        // (2, 1) gives 4 = 4 and (-4, 4) gives 16 = 16; the focus (0, 1) is off the curve.
        double scale = ((PGConic) parabola).conicMatrix.norm();
        assertEquals(0, onConic(parabola, 0, 0) / scale, 1e-9);
        assertEquals(0, onConic(parabola, 2, 1) / scale, 1e-9);
        assertEquals(0, onConic(parabola, -4, 4) / scale, 1e-9);
        assertNotEquals(0, onConic(parabola, 0, 1) / scale, 1e-3);
    }

    @Test
    void distanceMeasuresInTheKindOfTheConstruction() {
        DistanceFunction d = (DistanceFunction) run(new Dist(), Construction3.EUCLIDEAN,
                                                    point(0, 0), point(3, 4))[0];
        assertEquals(5, d.value.re, 1e-12);

        DistanceFunction h = (DistanceFunction) run(new Dist(), Construction3.HYPERBOLIC,
                                                    point(0, 0), point(0.5, 0))[0];
        // Hyperbolic distance from the origin to 0.5 on the axis is artanh 0.5 = 0.5 ln((1 + 0.5)
        // / (1 - 0.5)) = 0.5 ln 3.
        assertEquals(0.5 * Math.log(3), h.value.re, 1e-9);
    }
}

/*
 * Loads constructions that define transformations, applies them to points, lines, circles and
 * polygons with Transform, and checks the images. Positions are compared after normalizing z,
 * lines through the scale-free incidence and conics through the shared onConic. Some tests call
 * transformPoint on a TransformTool directly instead of reading a Transform output, which also
 * checks the map itself. A composition is checked in both orders to pin down which map runs first.
 */
package de.telnetec.algorithms;

import static de.telnetec.algorithms.ConstructionText.onConic;
import static de.telnetec.algorithms.ConstructionText.point;
import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.TransformTool;
import de.telnetec.math.Vec;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Transformations built from construction text, applied to elements with Transform, read back.
 */
class TransformationsTest {

    @BeforeAll
    static void headless() {
        // Every test loads text, so preferences are set up headless once before all of them.
        ConstructionText.headless();
    }

    /**
     * Expects already normalized coordinates; callers pass at() results or normalizeZ copies.
     */
    private static void assertAt(double x, double y, Vec v) {
        assertEquals(x, v.realX, 1e-9);
        assertEquals(y, v.realY, 1e-9);
    }

    /**
     * Divided by hypot(a, b) so the result is a true distance whatever the scale of the stored
     * line.
     */
    private static double incidence(PGLine line, double x, double y) {
        Vec l = line.coord;
        return (l.realX * x + l.realY * y + l.realZ) / Math.hypot(l.realX, l.realY);
    }

    @Test
    void reflectionAndTranslationMapPointsLinesAndCircles() throws Exception {
        // a is the x-axis, b is x + y = 4 through P(3, 1) and K(4, 0), and c has centre P and
        // radius sqrt 2. Ta reflects in a, Tt translates by G - A = (0, 2), and Th reflects in the
        // point H(1, 1).
        ConstructionText c = ConstructionText.load(point("A", 0, 0) + point("B", 1, 0)
                + point("G", 0, 2) + point("H", 1, 1) + point("P", 3, 1) + point("K", 4, 0)
                + "(\"a\"):=Join(\"A\",\"B\");\n(\"b\"):=Join(\"P\",\"K\");\n"
                + "(\"c\"):=CircleMP(\"P\",\"K\");\n"
                + "(\"Ta\"):=TrReflection(\"a\");\n(\"Tt\"):=TrTranslationPP(\"A\",\"G\");\n"
                + "(\"Th\"):=TrReflection(\"H\");\n"
                + "(\"P1\"):=Transform(\"Ta\",\"P\");\n(\"b1\"):=Transform(\"Ta\",\"b\");\n"
                + "(\"c1\"):=Transform(\"Ta\",\"c\");\n(\"P2\"):=Transform(\"Tt\",\"P\");\n"
                + "(\"b2\"):=Transform(\"Tt\",\"b\");\n(\"P3\"):=Transform(\"Th\",\"P\");\n");
        // (3, 1) reflected in y = 0.
        assertAt(3, -1, c.at("P1"));
        // x + y = 4 reflected in the x-axis is x - y = 4, through (4, 0) and (5, 1).
        assertEquals(0, incidence((PGLine) c.get("b1"), 4, 0), 1e-9);
        assertEquals(0, incidence((PGLine) c.get("b1"), 5, 1), 1e-9);
        // The image circle has centre (3, -1) and radius sqrt 2, so (4, 0) and (3, -1 + sqrt 2)
        // lie on it.
        assertEquals(0, onConic(c.get("c1"), 4, 0), 1e-9);
        assertEquals(0, onConic(c.get("c1"), 3, -1 + Math.sqrt(2)), 1e-9);
        // Translation by (0, 2) moves (3, 1) to (3, 3) and x + y = 4 to x + y = 6, through (4, 2)
        // and (5, 1).
        assertAt(3, 3, c.at("P2"));
        assertEquals(0, incidence((PGLine) c.get("b2"), 4, 2), 1e-9);
        assertEquals(0, incidence((PGLine) c.get("b2"), 5, 1), 1e-9);
        // Point reflection in H gives 2H - P = (2 - 3, 2 - 1) = (-1, 1).
        assertAt(-1, 1, c.at("P3"));
    }

    @Test
    void reflectionInALineOffTheOriginAndRotationTurningTheFirstLineOntoTheSecond() throws Exception {
        // a: y = 1, b: y = x, both through (1, 1); P lies on a, Q on b
        ConstructionText c = ConstructionText.load(point("A", 1, 1) + point("B", 2, 1)
                + point("C", 2, 2) + point("P", 3, 1) + point("Q", 3, 3) + point("S", 3, 3)
                + "(\"a\"):=Join(\"A\",\"B\");\n(\"b\"):=Join(\"A\",\"C\");\n"
                + "(\"Ta\"):=TrReflection(\"a\");\n(\"S1\"):=Transform(\"Ta\",\"S\");\n"
                + "(\"R\"):=TrRotationLL(\"a\",\"b\",\"A\");\n"
                + "(\"P1\"):=Transform(\"R\",\"P\");\n(\"Q1\"):=Transform(\"R\",\"Q\");\n");
        // S(3, 3) reflected in y = 1 lands at (3, -1).
        assertAt(3, -1, c.at("S1"));
        // P1 lies on b at P's distance from the centre; Q1 is no longer on b
        Vec p1 = c.at("P1");
        // On b means x = y; P is 2 from A, so its image is too.
        assertEquals(p1.realX, p1.realY, 1e-9);
        assertEquals(2, Math.hypot(p1.realX - 1, p1.realY - 1), 1e-9);
        Vec q1 = c.at("Q1");
        // Q is 2 sqrt 2 from A and keeps that distance, but leaves b by more than 1 in x - y.
        assertEquals(2 * Math.sqrt(2), Math.hypot(q1.realX - 1, q1.realY - 1), 1e-9);
        assertTrue(Math.abs(q1.realX - q1.realY) > 1);
    }

    @Test
    void moebiusTransformMapsThreePointsToThreeAndLinesToCircles() throws Exception {
        // z1 = 0, 1, i go to w1 = 2, 3i, 5 + 5i.
        ConstructionText c = ConstructionText.load(point("A", 0, 0) + point("B", 1, 0)
                + point("C", 0, 1) + point("D", 2, 0) + point("E", 0, 3) + point("F", 5, 5)
                + point("P", 3, 1) + point("K", 4, 0)
                + "(\"b\"):=Join(\"P\",\"K\");\n"
                + "(\"M\"):=TrMoebius(\"A\",\"D\",\"B\",\"E\",\"C\",\"F\");\n"
                + "(\"Q\"):=Transform(\"M\",\"P\");\n(\"b1\"):=Transform(\"M\",\"b\");\n"
                + "(\"N\"):=TrInverse(\"M\");\n");
        TransformTool m = (TransformTool) c.get("M");
        // The map is checked on the three defining points directly, each normalized before
        // comparing.
        assertAt(2, 0, new Vec(m.transformPoint(new Vec(0, 0, 1))).normalizeZ());
        assertAt(0, 3, new Vec(m.transformPoint(new Vec(1, 0, 1))).normalizeZ());
        assertAt(5, 5, new Vec(m.transformPoint(new Vec(0, 1, 1))).normalizeZ());
        // (az + b) / (cz + d) with a = 10 - 34i, b = -4 + 10i, c = -6 - 7i, d = -2 + 5i at 3 + i
        assertAt(1.5681470137825422, 3.653905053598775, c.at("Q"));
        // The line through 3 + i and 4 becomes the circle through their images.
        assertEquals(0, onConic(c.get("b1"), 1.5681470137825422, 3.653905053598775), 1e-9);
        // A further point that must lie on the image of b.
        assertEquals(0, onConic(c.get("b1"), 1.6282157676348545, 3.4058091286307053), 1e-9);
        assertEquals(0, onConic(c.get("b1"), 1.9337736982070857, 3.2107746418461005), 1e-9);
        // The inverse takes the image back.
        Vec back = new Vec(((TransformTool) c.get("N")).transformPoint(((PGPoint) c.get("Q")).coord));
        // Applying N to Q's stored coordinates must return P(3, 1).
        assertAt(3, 1, back.normalizeZ());
    }

    @Test
    void moebiusTransformMapsEachVertexOfAPolygon() throws Exception {
        // The polygon's vertices A, B, C are 0, 1 and i, and the same Moebius map is applied to
        // the polygon.
        ConstructionText c = ConstructionText.load(point("A", 0, 0) + point("B", 1, 0)
                + point("C", 0, 1) + point("D", 2, 0) + point("E", 0, 3) + point("F", 5, 5)
                + "(\"M\"):=TrMoebius(\"A\",\"D\",\"B\",\"E\",\"C\",\"F\");\n"
                + "(\"p\"):=Poly(\"A\",\"B\",\"C\");\n(\"q\"):=Transform(\"M\",\"p\");\n");
        // The vertices 0, 1 and i go to 2, 3i and 5 + 5i.
        Vector<?> q = ((PGPolygon) c.get("q")).points;
        // The image keeps the vertex order, so index i is the image of the i-th vertex.
        assertAt(2, 0, new Vec(((PGPoint) q.get(0)).coord).normalizeZ());
        assertAt(0, 3, new Vec(((PGPoint) q.get(1)).coord).normalizeZ());
        assertAt(5, 5, new Vec(((PGPoint) q.get(2)).coord).normalizeZ());
    }

    @Test
    void inversionInACircleAndCompositionsApplyTheFirstMapFirst() throws Exception {
        // u is the unit circle about A through B, so reflecting in it is inversion. MI composes
        // the Moebius map M with I, and R and S compose the reflection Ta and the translation Tt
        // in the two orders.
        ConstructionText c = ConstructionText.load(point("A", 0, 0) + point("B", 1, 0)
                + point("C", 0, 1) + point("D", 2, 0) + point("E", 0, 3) + point("F", 5, 5)
                + point("G", 0, 2) + point("P", 3, 1) + point("K", 4, 0)
                + "(\"a\"):=Join(\"A\",\"B\");\n(\"b\"):=Join(\"P\",\"K\");\n"
                + "(\"u\"):=CircleMP(\"A\",\"B\");\n(\"I\"):=TrReflection(\"u\");\n"
                + "(\"P1\"):=Transform(\"I\",\"P\");\n(\"b1\"):=Transform(\"I\",\"b\");\n"
                + "(\"M\"):=TrMoebius(\"A\",\"D\",\"B\",\"E\",\"C\",\"F\");\n"
                + "(\"MI\"):=TrCompose(\"M\",\"I\");\n(\"P2\"):=Transform(\"MI\",\"P\");\n"
                + "(\"Ta\"):=TrReflection(\"a\");\n(\"Tt\"):=TrTranslationPP(\"A\",\"G\");\n"
                + "(\"R\"):=TrCompose(\"Ta\",\"Tt\");\n(\"S\"):=TrCompose(\"Tt\",\"Ta\");\n");
        // Inversion in the unit circle: z -> 1 / conj(z)
        assertAt(0.3, 0.1, c.at("P1"));
        // x + y = 4 becomes the circle x^2 + y^2 = (x + y) / 4 through the centre.
        assertEquals(0, onConic(c.get("b1"), 0, 0), 1e-9);
        // (0.25, 0) gives 0.0625 on both sides and (0.25, 0.25) gives 0.125 on both sides.
        assertEquals(0, onConic(c.get("b1"), 0.25, 0), 1e-9);
        assertEquals(0, onConic(c.get("b1"), 0.25, 0.25), 1e-9);
        // The Moebius map first, then the inversion
        assertAt(0.09918636187524214, 0.2311119721038357, c.at("P2"));
        // Reflection in y = 0 and translation by (0, 2) in both orders
        assertAt(3, 1, new Vec(((TransformTool) c.get("R")).transformPoint(new Vec(3, 1, 1))).normalizeZ());
        // Translating first gives (3, 3), then reflecting gives (3, -3); R reflects to (3, -1) and
        // translates back to (3, 1).
        assertAt(3, -3, new Vec(((TransformTool) c.get("S")).transformPoint(new Vec(3, 1, 1))).normalizeZ());
    }

    /**
     * Read as point pairs, T1 takes 1 to 0.5 and 2 to 1, and T2 takes 0 to 0.5 + 0.5i and 1 to 1 +
     * 0.5i, which matches the two maps in the comment. setprob weights them 1 and 3.
     */
    @Test
    void iteratedFunctionSystemFillsTheAttractorByTheWeights() throws Exception {
        // z -> z / 2 and z -> z / 2 + (1 + i) / 2: the attractor is the segment from 0 to 1 + i.
        ConstructionText c = ConstructionText.load(point("A", 0, 0) + point("B", 1, 0)
                + point("C", 2, 0) + point("H", 0.5, 0) + point("G", 0.5, 0.5) + point("K", 1, 0.5)
                + "(\"T1\"):=TrProjection(\"B\",\"H\",\"C\",\"B\");\n"
                + "(\"T2\"):=TrProjection(\"A\",\"G\",\"B\",\"K\");\n"
                + "(\"F\"):=IFS(\"T1\",\"T2\");\n\"F\".setprob(0,1.0);\n\"F\".setprob(1,3.0);\n");
        PGIFS f = (PGIFS) c.get("F");
        // Recomputes the attractor's point set before it is read.
        f.algorithm.updateGeometry();
        int lower = 0;
        for (Vec p : f.points) {
            Vec v = new Vec(p).normalizeZ();
            // Every point must lie on y = x within the segment from 0 to 1 + i.
            assertEquals(v.realX, v.realY, 1e-9);
            assertTrue(v.realX >= -1e-9 && v.realX <= 1 + 1e-9, v.toString());
            // T1 halves toward the origin and lands in x < 0.5, so this counts the points last
            // produced by the weight-1 map.
            if (v.realX < 0.5) {
                lower++;
            }
        }
        // The last map applied puts a point in the lower half with weight 1 of 4.
        assertTrue(lower > 0 && lower < 50, "lower half: " + lower);
    }
}

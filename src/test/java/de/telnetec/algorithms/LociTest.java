package de.telnetec.algorithms;

import static de.telnetec.algorithms.ConstructionText.onConic;
import static de.telnetec.algorithms.ConstructionText.point;
import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Loci built from construction text: the mover runs along its circle or line and the traced
 * point's positions are read back; and circles in each geometry kind.
 */
class LociTest {

    @BeforeAll
    static void headless() {
        ConstructionText.headless();
    }

    /** A runs on the circle about (1, 1) through (3, 1); M is the midpoint of A and (5, 0). */
    private static final String ON_CIRCLE = point("O", 1, 1) + point("B", 3, 1) + point("Q", 5, 0)
            + "(\"c\"):=CircleMP(\"O\",\"B\");\n"
            + "{\"A\",\"Z\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]}:=PointOnCircle(\"c\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]);\n"
            + "(\"M\"):=Mid(\"A\",\"Q\");\n";

    @Test
    void locusSamplesTheTracedPointAlongTheMoversPath() throws Exception {
        ConstructionText c = ConstructionText.load(ON_CIRCLE + "(\"L\"):=Locus(\"A\",\"c\",\"M\");\n");
        Locus locus = (Locus) ((DraftingLocus) c.get("L")).algorithm;
        Vec before = c.at("A");

        // Stepped the way the locus view draws it: M runs on the circle about (3, 0.5) of radius 1.
        Vec p = new Vec(0, 0, 0);
        assertEquals(0, locus.initPositionTo(p));
        double minX = 10, maxX = -10;
        for (int i = 0; i < 40; i++) {
            Vec v = new Vec(p).normalizeZ();
            assertEquals(1, Math.hypot(v.realX - 3, v.realY - 0.5), 1e-9, v.toString());
            minX = Math.min(minX, v.realX);
            maxX = Math.max(maxX, v.realX);
            locus.stepWithRetry(0.05, p);
        }
        locus.endUpdate();
        assertEquals(2, maxX - minX, 0.05);
        // The trace leaves the mover where it was.
        assertEquals(before.realX, c.at("A").realX, 1e-9);
        assertEquals(before.realY, c.at("A").realY, 1e-9);
    }

    @Test
    void locusConicAndLocusLinesFitTheTrace() throws Exception {
        ConstructionText c = ConstructionText.load(ON_CIRCLE
                + "(\"C\"):=LocusConic(\"A\",\"c\",\"M\");\n");
        PGElement conic = c.get("C");
        assertEquals(0, onConic(conic, 4, 0.5), 1e-6);
        assertEquals(0, onConic(conic, 3, 1.5), 1e-6);
        assertEquals(0, onConic(conic, 3 + Math.sqrt(0.5), 0.5 - Math.sqrt(0.5)), 1e-6);
        assertNotEquals(0, onConic(conic, 3, 0.5), 1e-3);

        // N runs on the line x + 2y = 4.5, halfway between l (x + 2y = 4) and Q (x + 2y = 5).
        for (String kind : new String[] { "LocusFlat", "LocusLine" }) {
            ConstructionText t = ConstructionText.load(point("P", 0, 2) + point("R", 4, 0)
                    + point("Q", 5, 0) + "(\"l\"):=Join(\"P\",\"R\");\n"
                    + "(\"X\"):=PointOnLine(\"l\",[2.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n"
                    + "(\"N\"):=Mid(\"X\",\"Q\");\n"
                    + "(\"L\"):=" + kind + "(\"X\",\"l\",\"N\");\n");
            Vec line = ((PGLine) t.get("L")).coord;
            double n = Math.hypot(line.realX, line.realY);
            assertEquals(0, (line.realX * 4.5 + line.realZ) / n, 1e-9, kind);
            assertEquals(0, (line.realY * 2.25 + line.realZ) / n, 1e-9, kind);
        }
    }

    @Test
    void locusOnASegmentRunsFromTheMoverToTheSegmentsEnd() throws Exception {
        ConstructionText c = ConstructionText.load(point("P", 0, 2) + point("R", 4, 0)
                + point("Q", 5, 0) + "(\"s\"):=Segment(\"P\",\"R\");\n"
                + "(\"X\"):=PointOnLine(\"s\",[2.0+i*0.0,1.0+i*0.0,1.0+i*0.0]);\n"
                + "\"X\".setAlgData(\"TYPE\",1);\n\"X\".setAlgData(\"RATIO\",0.5+i*0.0);\n"
                + "(\"N\"):=Mid(\"X\",\"Q\");\n"
                + "(\"L\"):=LocusInterval(\"X\",\"s\",\"N\");\n");
        Locus locus = (Locus) c.get("L").algorithm;
        Vec p = new Vec(0, 0, 0);
        assertEquals(0, locus.initPositionTo(p));
        Vec first = new Vec(p).normalizeZ();
        int steps = 0, end = 0;
        while (end == 0 && steps < 1000) {
            Vec v = new Vec(p).normalizeZ();
            assertEquals(4.5, v.realX + 2 * v.realY, 1e-9, v.toString());
            end = locus.stepWithRetry(0.01, p);
            steps++;
        }
        locus.endUpdate();
        // From N at the mover's start, (3.5, 0.5), towards the midpoint of R and Q, (4.5, 0).
        assertEquals(3.5, first.realX, 1e-9);
        Vec last = new Vec(p).normalizeZ();
        assertEquals(4.5, last.realX, 0.01);
        assertEquals(3, end);
    }

    private static PGPoint at(double x, double y) {
        PGPoint p = new PGPoint(null);
        p.coord.setXYZ(x, y, 1);
        return p;
    }

    private static PGConic circle(Construction3 kind, double centre, double through) {
        CircleMP a = new CircleMP();
        a.setTransform(kind);
        a.createElements(null);
        a.setElements(new PGElement[] { at(centre, 0), at(through, 0) });
        a.updateGeometry();
        return (PGConic) a.getOutputs()[0];
    }

    @Test
    void eachKindDrawsItsCircleAtItsOwnDistance() {
        // On the x-axis the distance of x from the origin is x (Euclidean), artanh x (hyperbolic,
        // Klein disc) and atan x (elliptic); the circle about 0.3 through 0.6 crosses the axis
        // again at the point as far away on the other side.
        PGConic e = circle(Construction3.EUCLIDEAN, 0.3, 0.6);
        assertEquals(0, onConic(e, 0.0, 0), 1e-9);

        PGConic h = circle(Construction3.HYPERBOLIC, 0.3, 0.6);
        double hx = Math.tanh(2 * atanh(0.3) - atanh(0.6));
        assertEquals(0, onConic(h, hx, 0), 1e-9);
        assertNotEquals(0, onConic(h, 0.0, 0), 1e-3);

        PGConic s = circle(Construction3.ELLIPTIC, 0.3, 0.6);
        double sx = Math.tan(2 * Math.atan(0.3) - Math.atan(0.6));
        assertEquals(0, onConic(s, sx, 0), 1e-9);
        assertNotEquals(0, onConic(s, 0.0, 0), 1e-3);
    }

    private static double atanh(double x) {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }
}

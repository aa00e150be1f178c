package de.telnetec.algorithms;

import static de.telnetec.algorithms.ConstructionText.point;
import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.StringWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Angles given as numbers: a point on a circle, a line through a point and a rotation. Stored y
 * is the user's y negated, and angles run counterclockwise as the user sees them.
 */
class AnglesTest {

    @BeforeAll
    static void headless() {
        ConstructionText.headless();
    }

    private static void assertAt(double x, double y, Vec v) {
        assertEquals(x, v.realX, 1e-9);
        assertEquals(y, v.realY, 1e-9);
    }

    @Test
    void pointOnACircleGoesToTheAngleItIsGiven() throws Exception {
        // The circle about the user's (1, -1) of radius 2
        ConstructionText c = ConstructionText.load(point("O", 1, 1) + point("B", 3, 1)
                + "(\"c\"):=CircleMP(\"O\",\"B\");\n"
                + "{\"A\",\"Z\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]}:=PointOnCircle(\"c\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]);\n");
        PGPoint a = (PGPoint) c.get("A");
        // Each turn is followed in steps, so the point keeps to its side of the circle.
        for (double angle : new double[] { Math.PI / 6, 5.0, 3.0, 0.0, 2.0 }) {
            a.setAttribute(a.getAttributeIndex("angle"), new Complex(angle), c.kernel.construction);
            Vec v = c.at("A");
            assertEquals(1 + 2 * Math.cos(angle), v.realX, 1e-9, "angle " + angle);
            assertEquals(-1 + 2 * Math.sin(angle), -v.realY, 1e-9, "angle " + angle);
            assertEquals(angle, ((Complex) a.getAttribute(a.getAttributeIndex("angle"))).re, 1e-6);
        }
    }

    @Test
    void aPointOnACircleComesBackOnItsSideFromTheFileTheProgramWrites() throws Exception {
        ConstructionText c = ConstructionText.load(point("O", 1, 1) + point("B", 3, 1)
                + "(\"c\"):=CircleMP(\"O\",\"B\");\n"
                + "{\"A\",\"Z\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]}:=PointOnCircle(\"c\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]);\n");
        PGPoint a = (PGPoint) c.get("A");
        for (double angle : new double[] { 0.5, 2.0, 3.0, 4.0, 5.5 }) {
            a.setAttribute(a.getAttributeIndex("angle"), new Complex(angle), c.kernel.construction);
            StringWriter out = new StringWriter();
            ExerciseFiles.writeConstructionText(out, c.kernel.construction, c.kernel);
            ConstructionText back = ConstructionText.load(out.toString());
            for (String name : new String[] { "A", "Z" }) {
                assertAt(c.at(name).realX, c.at(name).realY, back.at(name));
            }
            // The names follow the positions, so the reloaded A still turns to the angle it is given.
            PGPoint backA = (PGPoint) back.get("A");
            backA.setAttribute(backA.getAttributeIndex("angle"), new Complex(1.0), back.kernel.construction);
            assertAt(1 + 2 * Math.cos(1.0), 1 - 2 * Math.sin(1.0), back.at("A"));
        }
    }

    @Test
    void lineThroughAPointTakesTheAngleItIsGiven() throws Exception {
        ConstructionText c = ConstructionText.load(point("O", 1, 1)
                + "(\"l\"):=Through(\"O\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]);\n");
        PGLine l = (PGLine) c.get("l");
        l.setAttribute(l.getAttributeIndex("angle"), new Complex(Math.PI / 6), c.kernel.construction);
        // The user's direction (cos 30, sin 30) is stored as (cos 30, -sin 30).
        Vec v = l.coord;
        assertEquals(0, (v.realX * Math.cos(Math.PI / 6) - v.realY * Math.sin(Math.PI / 6))
                / Math.hypot(v.realX, v.realY), 1e-9);
        assertEquals(0, v.realX + v.realY + v.realZ, 1e-9);
        assertEquals(Math.PI / 6, ((Complex) l.getAttribute(l.getAttributeIndex("angle"))).re, 1e-6);
    }

    @Test
    void rotationByANumberTurnsCounterclockwiseAsTheUserSeesIt() {
        // Stored y is the user's y negated, so a counterclockwise turn for the user turns (3, 1)
        // about (1, 1) to (1, -1) by a quarter turn.
        PGPoint centre = new PGPoint(null);
        centre.coord.setXYZ(1, 1, 1);
        PGNumber angle = new PGNumber(null);
        angle.value.set(Math.PI / 2, 0);
        TrRotationPNumb r = new TrRotationPNumb();
        r.setTransform(Construction3.EUCLIDEAN);
        r.createElements(null);
        r.setElements(new PGElement[] { centre, angle });
        r.updateGeometry();
        MatrixElement m = (MatrixElement) r.getOutputs()[0];
        assertAt(1, -1, new Vec(m.transformPoint(new Vec(3, 1, 1))).normalizeZ());
        angle.value.set(Math.PI / 6, 0);
        r.updateGeometry();
        assertAt(1 + Math.sqrt(3), 0, new Vec(m.transformPoint(new Vec(3, 1, 1))).normalizeZ());
    }
}

package de.telnetec.algorithms;

import static de.telnetec.algorithms.ConstructionText.point;
import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.math.Vec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A drag is traced through the algorithms that choose between two solutions, so each output
 * keeps its branch.
 */
class TracingTest {

    @BeforeAll
    static void headless() {
        ConstructionText.headless();
    }

    @Test
    void intersectionOfCircleAndLineKeepsItsBranchThroughALongDrag() throws Exception {
        ConstructionText c = ConstructionText.load(point("O", 0, 0) + point("B", 2, 0)
                + point("P", -3, 1) + point("Q", 3, 1)
                + "(\"c\"):=CircleMP(\"O\",\"B\");\n(\"l\"):=Join(\"P\",\"Q\");\n"
                + "{\"X\",\"Y\",[1.0+i*0.0,0.0+i*0.0,0.0+i*0.0]}:=IntersectionConicLine(\"c\",\"l\");\n");
        String right = c.at("X").realX > 0 ? "X" : "Y";
        assertEquals(Math.sqrt(3), c.at(right).realX, 1e-9);

        // The line turns about P to y = -x / 3, meeting the circle at x = +-6 / sqrt(10).
        c.kernel.construction.dragElement(c.get("Q"), new Vec(3, -1, 1));
        Vec v = c.at(right);
        assertEquals(6 / Math.sqrt(10), v.realX, 1e-9);
        assertEquals(-2 / Math.sqrt(10), v.realY, 1e-9);

        // Down past the bottom of the circle and back: the point comes back to where it was.
        c.kernel.construction.dragElement(c.get("Q"), new Vec(3, -6, 1));
        c.kernel.construction.dragElement(c.get("Q"), new Vec(3, 1, 1));
        assertEquals(Math.sqrt(3), c.at(right).realX, 1e-9);
    }
}

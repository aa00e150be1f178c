/*
 * Checks the sphere view's mapping: a point behind the sphere projects only after a half turn
 * brings it to the front, and projectTo maps a projected pixel back to the same direction at unit
 * length.
 */
package de.telnetec.ports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import org.junit.jupiter.api.Test;

/**
 * The mapping of the spherical view: turning the sphere moves points between the front and the
 * back, and a screen position maps back to the point drawn there.
 */
class SphereTransformTest {

    /**
     * Centre at pixel (200, 150), radius 100, so a point on the view axis lands on the centre
     * pixel.
     */
    private SphereTransform sphere() {
        SphereTransform s = new SphereTransform(1.0);
        s.center.setLocation(200, 150);
        s.radius = 100;
        return s;
    }

    @Test
    void turningTheSphereBringsTheBackToTheFront() {
        SphereTransform s = sphere();
        Vec back = new Vec(0, 0, -1);
        Point2D2 p = new Point2D2();
        assertFalse(s.project(back, p));
        // A half turn about x carries (0, 0, -1) to the front, where its zero x and y land on the
        // centre.
        s.rotation.rotateX(180);
        assertTrue(s.project(back, p));
        assertEquals(200, p.x, 1e-9);
        assertEquals(150, p.y, 1e-9);
    }

    @Test
    void aScreenPositionMapsBackToThePointDrawnThere() {
        SphereTransform s = sphere();
        s.rotation.rotateX(25);
        s.rotation.rotateY(-40);
        Vec world = new Vec(0.3, -0.2, 0.9);
        Point2D2 p = new Point2D2();
        assertTrue(s.project(world, p));
        Vec back = new Vec(0, 0, 0);
        s.projectTo(p.x, p.y, back);
        // The sum of squares is 0.94, so the length is about 0.9695 and each coordinate comes back
        // divided by it.
        double len = Math.sqrt(0.3 * 0.3 + 0.2 * 0.2 + 0.9 * 0.9);
        assertEquals(0.3 / len, back.realX, 1e-9);
        assertEquals(-0.2 / len, back.realY, 1e-9);
        assertEquals(0.9 / len, back.realZ, 1e-9);
    }
}

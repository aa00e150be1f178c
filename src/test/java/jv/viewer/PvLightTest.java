/*
 * Checks PvLight: its defaults for intensity and angle, and how project sets the unit direction
 * from a direction given as three numbers or as a PdVector, or from the default position. A last
 * test builds a display with two lights and checks that the item event of its panel's list makes
 * the chosen light the display's current light.
 */
package jv.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ItemEvent;

import org.junit.jupiter.api.Test;

import jv.vecmath.PdVector;

/**
 * The viewer's light on the JavaView stand-in: position and interest point are the light's two
 * vertices, and projecting derives its unit direction from them.
 */
class PvLightTest {

    @Test
    void projectGivesUnitDirectionFromPositionToInterest() {
        PvLight light = new PvLight(null, PvLight.LIGHT_SPOT);
        // A new spot light starts at intensity 0.8 and an angle of 45.
        assertEquals(0.8, light.getIntensity(), 1e-12);
        assertEquals(45, light.getAngle(), 1e-12);

        light.setPosition(1, 2, 3);
        light.setDirection(0, 0, 2);
        // project scales the given direction (0, 0, 2) to length 1, giving (0, 0, 1), and leaves
        // the position as set.
        light.project();

        assertArrayEquals(new double[] {1, 2, 3}, light.getPosition().m_data, 1e-12);
        assertArrayEquals(new double[] {0, 0, 1}, light.getDirection().m_data, 1e-12);
    }

    @Test
    void aNewLightProjectsToItsDefaultPositionAndDirection() {
        PvLight light = new PvLight(null, PvLight.LIGHT_POINT);
        light.project();

        assertArrayEquals(new double[] {0, -10, 10}, light.getPosition().m_data, 1e-12);
        // 0.7071 is 1/√2 rounded: (0, 10, -10) divided by its length 14.142 is the vector from the
        // default position toward the origin. The tolerance is 1e-4 because the expected values
        // are rounded.
        assertArrayEquals(new double[] {0, 0.7071, -0.7071}, light.getDirection().m_data, 1e-4);
    }

    @Test
    void aDirectionVectorPointsFromThePosition() {
        PvLight light = new PvLight(null, PvLight.LIGHT_SPOT);
        light.setPosition(1, 2, 3);
        PdVector direction = new PdVector(3);
        direction.set(0, 0, 2);
        // The PdVector overload gives the same unit direction as the three-number form.
        light.setDirection(direction);
        light.project();

        assertArrayEquals(new double[] {0, 0, 1}, light.getDirection().m_data, 1e-12);
    }

    @Test
    void choosingALightInThePanelListSelectsThatLight() {
        PvDisplay display = new PvDisplay("Display", null);
        PvLight first = new PvLight(display, PvLight.LIGHT_POINT);
        PvLight second = new PvLight(display, PvLight.LIGHT_POINT);
        display.addLight(first);
        display.addLight(second);
        PvLight_IP panel = new PvLight_IP();
        // The panel's parent is the second light, so the assertion shows that the list's
        // selection, not the parent, picks the current light.
        panel.setParent(second);

        panel.m_listSelect.select(0);
        // Selecting an AWT List item in code fires no item event, so the event is passed to the
        // panel by hand.
        panel.itemStateChanged(new ItemEvent(panel.m_listSelect, ItemEvent.ITEM_STATE_CHANGED, 0, ItemEvent.SELECTED));

        assertSame(first, display.m_currentLight);
    }
}

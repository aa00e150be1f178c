package de.telnetec.geometry;

import static de.telnetec.geometry.ConstructionFixture.freePoint;
import static de.telnetec.geometry.ConstructionFixture.mid;
import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.api.AlgorithmHook;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;
import java.util.Collection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Elements are built the way the script functions build them and put into a headless kernel's
 * construction.
 */
class ConstructionDragTest {

    @BeforeAll
    static void headless() {
        ConstructionFixture.headless();
    }

    @Test
    void draggingAFreePointMovesTheMidpointBuiltOnIt() {
        Dispatcher d = new Dispatcher();
        PGPoint a = freePoint(d, 0, 0);
        PGPoint b = freePoint(d, 4, 2);
        PGPoint m = mid(d, a, b);
        Vec before = new Vec(m.coord).normalizeZ();
        assertEquals(2, before.realX, 1e-9);
        assertEquals(1, before.realY, 1e-9);

        d.construction.dragElement(b, new Vec(8, 6, 1));

        Vec after = new Vec(m.coord).normalizeZ();
        assertEquals(4, after.realX, 1e-9);
        assertEquals(3, after.realY, 1e-9);
    }

    @Test
    void observersAreToldOfEachAddedElementAndItsInputs() {
        Dispatcher d = new Dispatcher();
        ArrayList<Object> added = new ArrayList<Object>();
        ArrayList<Object> parents = new ArrayList<Object>();
        d.construction.addView(new AlgorithmHook() {
            @Override
            public void elementsAdded(Collection elements, Collection algorithmParents,
                    Collection geometryParents) {
                added.addAll(elements);
                parents.addAll(algorithmParents);
            }
        });
        PGPoint a = freePoint(d, 0, 0);
        PGPoint b = freePoint(d, 4, 2);
        parents.clear();
        PGPoint m = mid(d, a, b);

        assertEquals(java.util.Arrays.asList(a, b, m), added);
        assertEquals(java.util.Arrays.asList(a, b), parents);
    }
}

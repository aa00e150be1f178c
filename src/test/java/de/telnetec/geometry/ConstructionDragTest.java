package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Mid;
import de.telnetec.api.AlgorithmHook;
import de.telnetec.controls.Preferences;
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
        Preferences.loadDefaults();
        Preferences.headless = true;
    }

    private static PGPoint freePoint(Dispatcher d, double x, double y) {
        FreePoint fp = new FreePoint();
        fp.createElements(d);
        fp.setTransform(d.construction.getDrawer());
        fp.addElement(fp.getOutputs()[0], new Vec(x, y, 1));
        fp.updateEndpoints();
        fp.update2();
        fp.updateGeometry();
        fp.storeState();
        fp.computeFlags();
        return (PGPoint) d.construction.addElementSkipProof(fp.getOutputs()[0], d);
    }

    private static PGPoint mid(Dispatcher d, PGPoint a, PGPoint b) {
        Mid mid = new Mid();
        mid.setTransform(d.construction.getDrawer());
        mid.setElements(new PGElement[] { a, b });
        mid.createElements(d);
        mid.updateGeometry();
        mid.storeState();
        mid.computeFlags();
        return (PGPoint) d.construction.addElementSkipProof(mid.getOutputs()[0], d);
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

package de.telnetec.geometry;

import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Mid;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.HotlistPort;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Rebuilding the dependents lists after a stroke deleted an algorithm, and marking the elements
 * under the cursor.
 */
class ConstructionDependentsTest {

    @BeforeAll
    static void headless() {
        Preferences.headless = true;
        Preferences.loadDefaults();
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
    void refreshDependentsRebuildsTheListsFromTheInputs() {
        Dispatcher d = new Dispatcher();
        PGPoint a = freePoint(d, 0, 0);
        PGPoint b = freePoint(d, 4, 2);
        PGPoint m = mid(d, a, b);
        assertTrue(d.construction.getDependents(a.algorithm).contains(m.algorithm));

        d.construction.getDependents(a.algorithm).clear();
        d.construction.refreshDependents();

        assertTrue(d.construction.getDependents(a.algorithm).contains(m.algorithm));
        assertTrue(d.construction.getDependents(b.algorithm).contains(m.algorithm));
        assertFalse(d.construction.getDependents(b.algorithm).contains(a.algorithm));
        long count = d.construction.getDependents(a.algorithm).stream()
                .filter(x -> x == m.algorithm).count();
        assertEquals(1, count);
    }

    @Test
    void markAllClearsEarlierMarksOnlyWhenExclusive() {
        Dispatcher d = new Dispatcher();
        PGPoint a = freePoint(d, 0, 0);
        PGPoint b = freePoint(d, 4, 2);
        HotlistPort hits = new HotlistPort(d);

        hits.add(a);
        d.construction.markAll(hits, true);
        assertTrue(a.isMarked());

        hits.clear();
        hits.add(b);
        d.construction.markAll(hits, false);
        assertTrue(a.isMarked());
        assertTrue(b.isMarked());

        hits.clear();
        hits.add(a);
        d.construction.markAll(hits, true);
        assertTrue(a.isMarked());
        assertFalse(b.isMarked());
    }
}

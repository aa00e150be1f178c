/*
 * Checks two construction behaviours on small headless constructions built with the shared
 * fixture. The first is that refreshDependents rebuilds an input's dependents list from the inputs
 * of the elements built on it, even after that list was emptied. The second is that markAll either
 * adds marks or replaces earlier ones, depending on its boolean. Each test builds its own
 * Dispatcher, so no construction state passes from one test to the next.
 */
package de.telnetec.geometry;

import static de.telnetec.geometry.ConstructionFixture.freePoint;
import static de.telnetec.geometry.ConstructionFixture.mid;
import static org.junit.jupiter.api.Assertions.*;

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
        ConstructionFixture.headless();
    }

    @Test
    void refreshDependentsRebuildsTheListsFromTheInputs() {
        Dispatcher d = new Dispatcher();
        PGPoint a = freePoint(d, 0, 0);
        PGPoint b = freePoint(d, 4, 2);
        PGPoint m = mid(d, a, b);
        assertTrue(d.construction.getDependents(a.algorithm).contains(m.algorithm));

        // Emptying a's list by hand means refreshDependents must find m again from m's inputs
        // instead of keeping the old list.
        d.construction.getDependents(a.algorithm).clear();
        d.construction.refreshDependents();

        assertTrue(d.construction.getDependents(a.algorithm).contains(m.algorithm));
        assertTrue(d.construction.getDependents(b.algorithm).contains(m.algorithm));
        // Free points do not depend on each other, so the rebuild must not put a into b's list.
        assertFalse(d.construction.getDependents(b.algorithm).contains(a.algorithm));
        // m must appear exactly once in a's list, so the rebuild adds no duplicate entry.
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
        // With true the marking is exclusive: only the elements in hits stay marked.
        d.construction.markAll(hits, true);
        assertTrue(a.isMarked());

        hits.clear();
        hits.add(b);
        // With false a keeps its earlier mark and b is marked as well.
        d.construction.markAll(hits, false);
        assertTrue(a.isMarked());
        assertTrue(b.isMarked());

        hits.clear();
        hits.add(a);
        // Exclusive again: b's mark is cleared and only a stays marked.
        d.construction.markAll(hits, true);
        assertTrue(a.isMarked());
        assertFalse(b.isMarked());
    }
}

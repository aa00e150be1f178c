/*
 * Checks how a headless construction reacts to moves and additions. Dragging a free point
 * recomputes the midpoint built on it. A free point made while a basis view is active keeps its
 * placed coordinates and follows the basis when one of the basis points moves. Observers
 * registered with addView are told of each added element together with its algorithm parents.
 * Coordinates are normalized by their homogeneous z before they are compared, so the asserts work
 * in affine coordinates.
 */
package de.telnetec.geometry;

import static de.telnetec.geometry.ConstructionFixture.freePoint;
import static de.telnetec.geometry.ConstructionFixture.mid;
import static org.junit.jupiter.api.Assertions.*;

import de.telnetec.algorithms.Basis;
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
        // The midpoint of (0,0) and (4,2) is (2,1).
        Vec before = new Vec(m.coord).normalizeZ();
        assertEquals(2, before.realX, 1e-9);
        assertEquals(1, before.realY, 1e-9);

        // With b dragged to (8,6), the midpoint of (0,0) and (8,6) becomes (4,3).
        d.construction.dragElement(b, new Vec(8, 6, 1));

        Vec after = new Vec(m.coord).normalizeZ();
        assertEquals(4, after.realX, 1e-9);
        assertEquals(3, after.realY, 1e-9);
    }

    @Test
    void aFreePointInABasisStaysWherePlacedAndMovesWithTheBasis() {
        Dispatcher d = new Dispatcher();
        PGPoint a = freePoint(d, 1, 2);
        Basis basis = new Basis();
        // The basis is spanned by A=(1,2), B=(3,2) and C=(1,5), so B - A = (2,0) and C - A =
        // (0,3).
        basis.setElements(new PGElement[] { a, freePoint(d, 3, 2), freePoint(d, 1, 5) });
        basis.createElements(d);
        basis.setTransform(d.construction.getGeometry());
        basis.updateGeometry();
        // With the basis's first output as the active view, the next free point gets a basis on
        // its algorithm, as the assertNotNull below checks.
        d.construction.setActiveView((BasisElement) basis.getOutputs()[0]);
        PGPoint p = freePoint(d, 4, 7);
        assertNotNull(p.algorithm.getBasis());
        Vec placed = new Vec(p.coord).normalizeZ();
        assertEquals(4, placed.realX, 1e-9);
        assertEquals(7, placed.realY, 1e-9);

        // P is (1.5, 5/3) in the frame of A, B - A and C - A; that frame becomes (2, 2), (1, 0), (-1, 3).
        a.coord.setXYZ(2, 2, 1);
        // The basis recomputes its frame before p does, because p's position is derived from that
        // frame.
        basis.updateGeometry();
        p.algorithm.updateGeometry();
        Vec moved = new Vec(p.coord).normalizeZ();
        // x = 2 + 1.5·1 + (5/3)·(-1) and y = 2 + 1.5·0 + (5/3)·3 = 7.
        assertEquals(2 + 1.5 - 5.0 / 3, moved.realX, 1e-9);
        assertEquals(2 + 5, moved.realY, 1e-9);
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
        // Clearing here drops the parents reported for the two free points, so only m's inputs a
        // and b remain, while added keeps all three elements.
        parents.clear();
        PGPoint m = mid(d, a, b);

        // Elements arrive in the order they were added.
        assertEquals(java.util.Arrays.asList(a, b, m), added);
        assertEquals(java.util.Arrays.asList(a, b), parents);
    }
}

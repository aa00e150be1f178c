/*
 * Each builder runs an algorithm through a fixed sequence: create its outputs, attach it to the
 * construction's geometry, compute, store its state and flags. It then adds the first output with
 * addElementSkipProof and returns that result cast to PGPoint. headless switches off the display
 * and loads the default preferences before any test builds a Dispatcher.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Mid;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

/**
 * Set-up shared by the construction tests: a headless kernel, and elements built the way the
 * script functions build them and put into its construction.
 */
final class ConstructionFixture {

    private ConstructionFixture() {
    }

    static void headless() {
        Preferences.headless = true;
        Preferences.loadDefaults();
    }

    static PGPoint freePoint(Dispatcher d, double x, double y) {
        FreePoint fp = new FreePoint();
        fp.createElements(d);
        fp.setTransform(d.construction.getGeometry());
        // A homogeneous z of 1 makes (x, y) the affine coordinates of the new point.
        fp.addElement(fp.getOutputs()[0], new Vec(x, y, 1));
        fp.updateEndpoints();
        fp.moveToTarget();
        fp.updateGeometry();
        fp.storeState();
        fp.computeFlags();
        return (PGPoint) d.construction.addElementSkipProof(fp.getOutputs()[0], d);
    }

    static PGPoint mid(Dispatcher d, PGPoint a, PGPoint b) {
        Mid mid = new Mid();
        mid.setTransform(d.construction.getGeometry());
        // Mid receives its inputs through setElements before createElements, whereas FreePoint has
        // no inputs and receives its position through addElement instead.
        mid.setElements(new PGElement[] { a, b });
        mid.createElements(d);
        mid.updateGeometry();
        mid.storeState();
        mid.computeFlags();
        return (PGPoint) d.construction.addElementSkipProof(mid.getOutputs()[0], d);
    }
}

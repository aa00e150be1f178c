/*
 * Attaches a velocity vector to a point through the segment-building steps of MultiAdd. The start
 * point must be draggable and carry a Mass behavior without a velocity. Step 0 gives the start
 * point a new Mass, and later steps give the end point zero thickness without dashes. When the
 * segment is created, createVelocity turns it into a Velocity linking the Mass to the end point
 * and registers it with the animator.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.PointPicker;
import de.telnetec.animations.ElementBehavior;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

@Application
public class AddVelocity extends MultiAdd {

    @Override
    public final int getLevel() {
        return 0;
    }

    private static final String[] legalParameterNames = { "algorithms.Segment" };

    @Load
    public static String[] legalParameters() {
        return legalParameterNames;
    }

    /**
     * Accepts a start only when the candidate exists, is draggable, and has a Mass behavior whose
     * velocity is still null.
     */
    @Override
    final boolean canAddStart(PointPicker hit) {
        PGElement element = hit.findCandidate();
        return element!=null && 
        element.getBehavior()!=null &&
                element.getBehavior() instanceof Mass &&
                ((Mass) element.getBehavior()).velocity == null &&
                element.isDraggable();
    }

    @Override
    protected final void onElementPlaced(PGElement startElement, int i) {

        // Step 0 makes the start point a Mass. Later steps only restyle the placed end point.
        if (i == 0) {
            
            Mass mass = new Mass();
            mass.attachTo(port);
            startElement.setBehavior(mass);
            mass.point = (PGPoint) startElement;
        } else {
            startElement.appearance.thickness = 0;
            startElement.appearance.dashed = false;
        }
    }

    @Override
    protected final void onElementAdded(PGElement element) {
        configureElement(element);

    }

    private static void configureElement(PGElement element) {
        element.getPointerHandlerOrNull().setArrowType(1);
        element.getPointerHandlerOrNull().setArrowWidth(4);
        element.appearance.pointSize = 1;
        element.appearance.setFillIndex(1);
    }

    @Override
    protected final boolean isStepValid(int n) {
        return true;
    }

    /**
     * Like onElementPlaced, but the Mass also receives the animator's environment and is
     * registered with the animator twice, under 3 and under 5.
     */
    @Override
    protected final PGElement adjustElement(PGElement el, int n) {
        if (n == 0) {
           
            Mass mass = new Mass();
            mass.attachTo(port);
            el.setBehavior(mass);
            mass.point = (PGPoint) el;
            mass.environment = port.animator.environment;
            port.animator.addElement(mass, 3);
            port.animator.addElement(mass, 5);
        } else {
            el.appearance.thickness = 0;
            el.appearance.dashed = false;
        }

        return el;
    }

    @Override
    protected final void onElementCreated(PGElement element) {

        createVelocity(element, port, startElement, endElement);
    }

    /**
     * Expects element to be a LineSegment, and both endpoints to be PGPoints with startElement
     * already carrying a Mass. The Velocity is stored on the Mass, so canAddStart rejects that
     * point for a second velocity.
     */
    public static void createVelocity(PGElement element,
            Dispatcher dispatcher, PGElement startElement,
            PGElement endElement) {
      

        Velocity v = new Velocity();
        v.attachTo(dispatcher);
        element.setBehavior(v);
        v.line = (LineSegment) element;

        Mass mass = (Mass) startElement.getBehavior();
        v.startPoint = (PGPoint) startElement;
        v.endPoint = (PGPoint) endElement;
        // The end point receives a plain ElementBehavior bound to itself.
        v.endPoint.setBehavior(new ElementBehavior(v.endPoint));
        mass.velocity = v;
        dispatcher.animator.addElement(v, 5);
        configureElement(element);
        element.appearance.dashed = false;
        // Repaints all views at once so the new vector shows immediately.
        dispatcher.ports.paintAllNow();
    }

    @Override
    public final String getClassName() {
        // Prefixes the algorithm class name with "addvelocity.", which keeps this mode's name
        // apart from other modes using the same algorithm.
        return "addvelocity." + this.algorithmClass.getName();
    }
}

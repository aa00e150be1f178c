/*
 * Computes the conic through five given points and shows it as one PGConic output. setElements
 * binds the coordinate vectors of the five points, and createElements binds conicMatrix to the
 * output's matrix. updateGeometry solves straight into that matrix, with no cofactor step after
 * it. addRelatedElements offers one incidence test for each input point against the conic.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Transformer;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class ConicBy5 extends Algorithm implements Definable {

    private Transformer conicSolver = new Transformer();
    /**
     * This field is package-private, unlike the matching fields in the other constructions, and
     * refers to the output conic's own matrix once createElements has run.
     */
    ComplexMatrix3 conicMatrix;
    /**
     * These are the shared coord objects of the five input points, in input order.
     */
    Vec pointA;
    Vec pointB;
    Vec pointC;
    Vec pointD;
    Vec pointE;

    @Override
    public final void updateGeometry() {
        // conicMatrix must already be bound by createElements, since the solver writes into it.
        conicSolver.solve(pointA, pointB, pointC, pointD, pointE, conicMatrix);
    }

    @Override
    public void setElements(PGElement[] elements) {
        super.setElements(elements);
        // A failed cast or a short inputs array is printed, and the later point fields keep their
        // old values, which is null on a fresh instance.
        try {
            pointA = ((PGPoint) inputs[0]).coord;
            pointB = ((PGPoint) inputs[1]).coord;
            pointC = ((PGPoint) inputs[2]).coord;
            pointD = ((PGPoint) inputs[3]).coord;
            pointE = ((PGPoint) inputs[4]).coord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public int classifyArguments(ElementCollection ec) {
        // Returns the point count plus one while fewer than five points are selected, so 0 points
        // gives 1 and 4 points gives 5; five or more points give 0.
        if (ec.countPoints() < 5)
            return ec.countPoints() + 1;
        else
            return 0;
    }

    @Override
    public PGElement[] createElements(Dispatcher d) {
        points = new PGElement[]{new PGConic(d)};
        conicMatrix = ((PGConic) points[0]).conicMatrix;
        // Links the output conic back to this algorithm.
        points[0].algorithm = this;
        return points;
    }

    @Override
    public void createFromArguments(ElementCollection ec) {

        // All five slots must be points, because setElements casts each one to PGPoint.
        PGElement[] elems = new PGElement[5];

        elems[0] = ec.getPoint(0);
        elems[1] = ec.getPoint(1);
        elems[2] = ec.getPoint(2);
        elems[3] = ec.getPoint(3);
        elems[4] = ec.getPoint(4);

        setElements(elems);
    }

    @Override
    public boolean acceptsArguments(ElementCollection ec) {
        // Only exactly five points are accepted, which is the count createFromArguments reads.
        if (ec.countPoints() == 5) return true;
        else return false;
    }

    @Override
    public void addRelatedElements(Vector<TwoElementAlgorithm> addble, PGElement el) {
        // One IncidenceTest is built for each of the five input points against the single conic,
        // and each is updated once before it is added.
        TwoElementAlgorithm ia;

        // incidence of each of the five points with the conic:

        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[0], points[0]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);

        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[1], points[0]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);

        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[2], points[0]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);

        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[3], points[0]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);

        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[4], points[0]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);
    }
}

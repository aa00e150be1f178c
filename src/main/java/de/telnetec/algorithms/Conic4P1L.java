/*
 * Builds the two conics that pass through four given points and touch one given line, and shows
 * them as two PGConic outputs. setElements binds the coordinate vectors of the four points and the
 * line. updateGeometry meets the joining lines AB, AC, CD and BD with the given line and hands the
 * four meeting points to the solver, passing startA and startB as its last arguments. assignPoints
 * puts that pair in side order into tangentA and tangentB and solves one conic matrix for each
 * through the four points. syncFromPoints copies the ordered pair into currentA and currentB.
 * createElements has to run before assignPoints, because it binds the two matrices the solver
 * writes into.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Transformer;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Conic4P1L extends Tracing2Algorithm implements Definable {

    private Transformer conicSolver = new Transformer();              // the conic solver
    /**
     * Set in createElements to the conicMatrix objects of the two output conics, so a solve into
     * these fields changes the conics themselves.
     */
    private ComplexMatrix3 conicMatrixA;                              // references to the two
    private ComplexMatrix3 conicMatrixB;                              // conic matrixes handled by the algorithm
    /**
     * Set in setElements to the coord objects of the input elements; these are shared references,
     * not copies.
     */
    private Vec pointA;                                               // the 4 points
    private Vec pointB;
    private Vec pointC;
    private Vec pointD;
    private Vec lineVec;                                              // the line that is a tangent
    /**
     * Allocated once and reused on every call; tangentA and tangentB hold the two solver solutions
     * in side order.
     */
    private Vec tangentA = new Vec(0.0, 0.0, 0.0);                    // temporary variables
    private Vec tangentB = new Vec(0.0, 0.0, 0.0);
    /**
     * These hold where lines AB, CD, AC and BD meet the tangent line: lineA is AB, lineB is CD,
     * lineC is AC and lineD is BD.
     */
    private Vec lineA = new Vec(0.0, 0.0, 0.0);
    private Vec lineB = new Vec(0.0, 0.0, 0.0);
    private Vec lineC = new Vec(0.0, 0.0, 0.0);
    private Vec lineD = new Vec(0.0, 0.0, 0.0);

    @Override
    public final void updateGeometry() {

        // intersect the joining lines of the points with the tangent line:

        lineA.setCrossProduct(pointA, pointB).crossWith(lineVec);
        // Each statement first crosses two points to get the line through them, then crosses that
        // line with lineVec to get the point where the two lines meet.
        lineC.setCrossProduct(pointA, pointC).crossWith(lineVec);
        lineB.setCrossProduct(pointC, pointD).crossWith(lineVec);
        lineD.setCrossProduct(pointB, pointD).crossWith(lineVec);

        // Only lineA and lineB go through normalizeLargest; lineC and lineD reach the solver as
        // computed.
        lineA.normalizeLargest();
        lineB.normalizeLargest();

        // startA and startB are the pair that assignPoints reads afterwards.
        conicSolver.solve(lineA, lineB, lineC, lineD, startA, startB);
    }

    @Override
    public final void syncFromPoints() {
        // This copies whatever pair the most recent assignPoints call stored, so it reflects that
        // call's side.
        currentA.assign(tangentA);
        currentB.assign(tangentB);
    }

    @Override
    public final void assignPoints() {

        // With side 0 the solver order is kept and with side 1 it is swapped, which swaps which
        // output conic gets which solution; any other side value leaves tangentA and tangentB
        // unchanged.
        if (side == 0) {
            tangentA.assign(startA);
            tangentB.assign(startB);
        }

        if (side == 1) {
            tangentA.assign(startB);
            tangentB.assign(startA);
        }

        // Each conic goes through the four points plus one ordered solution and is written into
        // the matrix of points[0] or points[1] respectively.
        conicSolver.solve(pointA, pointB, pointC, pointD, tangentA, conicMatrixA);
        conicSolver.solve(pointA, pointB, pointC, pointD, tangentB, conicMatrixB);
    }

    @Override
    public final void setElements(PGElement[] elements) {
        super.setElements(elements);
        // inputs is filled by super.setElements; a wrong element type or a short array throws
        // here, the trace is printed, and every field after the failing one keeps its old value,
        // which is null on a fresh instance.
        try {
            pointA = ((PGPoint) inputs[0]).coord;
            pointB = ((PGPoint) inputs[1]).coord;
            pointC = ((PGPoint) inputs[2]).coord;
            pointD = ((PGPoint) inputs[3]).coord;
            lineVec = ((PGLine) inputs[4]).coord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public final int classifyArguments(ElementCollection ec) {

        // The counts of selected lines and points map to a stage number. One line with 0 to 3
        // points gives 1 to 4, and no line with 1 to 3 points gives 6 to 8. More than one line
        // gives 9, otherwise more than four points gives 10, and everything else gives 0. For
        // example, 1 line and 2 points returns 3, and 0 lines with 4 points returns 0.
        if ((ec.countLines() == 0) && (ec.countPoints() == 0))
            return 0;
        else if ((ec.countLines() == 1) && (ec.countPoints() == 0))
            return 1;
        else if ((ec.countLines() == 1) && (ec.countPoints() == 1))
            return 2;
        else if ((ec.countLines() == 1) && (ec.countPoints() == 2))
            return 3;
        else if ((ec.countLines() == 1) && (ec.countPoints() == 3))
            return 4;
        else if ((ec.countLines() == 0) && (ec.countPoints() == 0))
            return 5;
        else if ((ec.countLines() == 0) && (ec.countPoints() == 1))
            return 6;
        else if ((ec.countLines() == 0) && (ec.countPoints() == 2))
            return 7;
        else if ((ec.countLines() == 0) && (ec.countPoints() == 3))
            return 8;
        else if (ec.countLines() > 1)
            return 9;
        else if (ec.countPoints() > 4)
            return 10;
        else
            return 0;
    }

    @Override
    public final PGElement[] createElements(Dispatcher d) {
        // points[0] receives the conic solved from tangentA and points[1] the one solved from
        // tangentB.
        points = new PGElement[]{new PGConic(d), new PGConic(d)};
        conicMatrixA = ((PGConic) points[0]).conicMatrix;
        conicMatrixB = ((PGConic) points[1]).conicMatrix;

        // Links each output conic back to this algorithm.
        points[0].algorithm = this;
        points[1].algorithm = this;

        return points;
    }

    @Override
    public final void createFromArguments(ElementCollection ec) {

        // Slot order matters: setElements casts slots 0 to 3 to PGPoint and slot 4 to PGLine.
        PGElement[] elems = new PGElement[5];

        elems[0] = ec.getPoint(0);
        elems[1] = ec.getPoint(1);
        elems[2] = ec.getPoint(2);
        elems[3] = ec.getPoint(3);
        elems[4] = ec.getLine(0);

        setElements(elems);
    }

    @Override
    public final boolean acceptsArguments(ElementCollection ec) {
        // Only exactly four points and one line qualify, which is what createFromArguments reads.
        if ((ec.countPoints() == 4) && (ec.countLines() == 1))
            return true;
        else
            return false;
    }

    @Override
    public final void addRelatedElements(Vector<TwoElementAlgorithm> addble, PGElement el) {
        // Eight IncidenceTest instances are created, one for each pair of an input point and an
        // output conic; each gets one updateGeometry before it is added to addble.
        TwoElementAlgorithm ia;

        // incidence of each of the four points with both conics:

        ia = new IncidenceTest();
        // Each block runs setElements, then createElements with the dispatcher of el, then
        // updateGeometry, and only then appends the test.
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
        // These are the same four points again, now tested against the second conic, points[1].
        ia.setElements(new PGElement[]{inputs[0], points[1]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);

        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[1], points[1]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);

        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[2], points[1]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);

        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[3], points[1]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);
    }
}

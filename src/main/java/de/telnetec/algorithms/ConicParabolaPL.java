/*
 * Builds a parabola from a focus point and a directrix line by making five tangent lines and
 * solving the conic they fix. Each addTangent call takes a point from the directrix through
 * randomizeAndCross, joins it to the focus, and takes the perpendicular to that line through the
 * point given by the Circular transform's tangentPoint. updateGeometry solves from the five
 * tangents and applies the cofactor step. Nothing is computed unless the transform is Circular,
 * and createElements marks the output conic as parabolic.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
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

@Load
public class ConicParabolaPL extends Algorithm implements Definable {

    private Transformer conicSolver = new Transformer();              // the solver again
    private ComplexMatrix3 conicMatrix;                               // the conic matrix
    private Vec vectorA = new Vec(0.0, 0.0, 0.0);                    // the 5 lines
    private Vec vectorB = new Vec(0.0, 0.0, 0.0);
    private Vec vectorC = new Vec(0.0, 0.0, 0.0);
    private Vec vectorD = new Vec(0.0, 0.0, 0.0);
    private Vec vectorE = new Vec(0.0, 0.0, 0.0);
    /**
     * These scratch vectors are shared by all five addTangent calls; each call overwrites them
     * completely before use.
     */
    private Vec tmpA = new Vec(0.0, 0.0, 0.0);
    private Vec tmpB = new Vec(0.0, 0.0, 0.0);
    private Vec tmpC = new Vec(0.0, 0.0, 0.0);
    /**
     * These are the coord objects of input 0 (a point) and input 1 (a line), bound by setElements.
     */
    private Vec focusPoint;
    private Vec directrixLine;

    /**
     * Returns the shared coord object of the focus input, which is null before setElements.
     */
    public final Vec getFocus() {
        return focusPoint;
    }

    @Override
    public final void updateGeometry() {

        if (transform instanceof Circular) {

            // Each call overwrites exactly one tangent field, so the five fields are ready once
            // this sequence finishes.
            addTangent(vectorA);
            addTangent(vectorB);
            addTangent(vectorC);
            addTangent(vectorD);
            addTangent(vectorE);

            // The solve uses the five tangents, followed by the same cofactor step and normalize
            // as in Conic5L.
            conicSolver.solve(vectorA, vectorB, vectorC, vectorD, vectorE, conicMatrix);
            conicMatrix.setCofactors(conicMatrix).normalize();
        }
    }

    // helper function to calculate the tangents (create the tangent point
    // at the directrix line for them using the focus point, randomize,
    // and cross  with the tangent point)

    private void addTangent(Vec tgt) {

        // tmpA is derived from directrixLine, and tmpC is the line joining tmpA to focusPoint.
        tmpA.randomizeAndCross(directrixLine);
        tmpC.setCrossProduct(tmpA, focusPoint);
        ((Circular) transform).tangentPoint(tmpA, focusPoint, tmpB);
        // The tangent is the perpendicular to tmpC through the tangent point tmpB (the
        // perpendicular bisector of the directrix point and the focus).
        transform.perpendicular(tmpC, tmpB, tgt);
        // The tangent is passed through normalizeLargest before it reaches the solver.
        tgt.normalizeLargest();
    }

    @Override
    public void setElements(PGElement[] points) {
        super.setElements(points);
        try {
            // Slot 0 must be a PGPoint and slot 1 a PGLine; a mismatch is printed and leaves the
            // later field unchanged.
            focusPoint = ((PGPoint) inputs[0]).coord;
            directrixLine = ((PGLine) inputs[1]).coord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public int classifyArguments(ElementCollection ec) {
        // Returns 1 for one point alone and 2 for one line alone. Otherwise more than one point
        // gives 3, checked before more than one line, which gives 4. Anything else, such as
        // nothing selected or 1 point with 1 line, gives 0.
        if ((ec.countPoints() == 0) && (ec.countLines() == 0))
            return 0;
        if ((ec.countPoints() == 1) && (ec.countLines() == 0))
            return 1;
        if ((ec.countPoints() == 0) && (ec.countLines() == 1))
            return 2;
        if (ec.countPoints() > 1)
            return 3;
        if (ec.countLines() > 1)
            return 4;
        return 0;
    }

    @Override
    public PGElement[] createElements(Dispatcher d) {
        points = new PGElement[]{new PGConic(d)};
        conicMatrix = ((PGConic) points[0]).conicMatrix;
        // Links the output conic back to this algorithm and flags it as parabolic.
        points[0].algorithm = this;
        ((PGConic) points[0]).parabolic = true;

        return points;
    }

    @Override
    public void createFromArguments(ElementCollection ec) {

        // Slot 0 takes the first selected point and slot 1 the first selected line, matching the
        // casts in setElements.
        PGElement[] elems = new PGElement[2];

        elems[0] = ec.getPoint(0);
        elems[1] = ec.getLine(0);

        setElements(elems);
    }

    @Override
    public boolean acceptsArguments(ElementCollection ec) {
        // Only exactly one line and one point are accepted.
        if ((ec.countLines() == 1) && (ec.countPoints() == 1))
            return true;
        else
            return false;
    }
}

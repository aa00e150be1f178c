/*
 * Produces two conics from three points, using the circular points supplied by a Circular
 * transform. updateGeometry joins pointC to pointA, pointB and each circular point, then solves
 * those four lines for a pair stored in startA and startB. assignPoints orders that pair by side.
 * For each solution, solveAlt combines the circular points, pointA and pointB into one output
 * matrix, which then gets the cofactor step and normalize. Two Bool flags record which solution
 * lies near line AC, and they are registered with the element and the undo operation through
 * addToContext and removeFromContext.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.math.Bool;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Complex;
import de.telnetec.math.Transformer;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class ConicFoci extends Tracing2Algorithm implements Definable {

    private Transformer conicSolver = new Transformer();             // the solver again
    private ComplexMatrix3 conicMatrixA;                              // matrix to be calculated
    private ComplexMatrix3 conicMatrixB;
    private Vec pointA;                                              // the three points
    private Vec pointB;
    private Vec pointC;
    private Vec focusVecA = new Vec(new Complex(1.0, 0.0), new Complex(0.0, 1.0), new Complex(0.0, 0.0));     // circular point (1, i, 0), replaced from the transform
    private Vec focusVecB = new Vec(new Complex(1.0, 0.0), new Complex(0.0, -1.0), new Complex(0.0, 0.0));    // circular point (1, -i, 0)
    private Vec tangentA = new Vec(0.0, 0.0, 0.0);                    // temporary variables
    private Vec tangentB = new Vec(0.0, 0.0, 0.0);
    private Vec lineA = new Vec(0.0, 0.0, 0.0);
    private Vec lineB = new Vec(0.0, 0.0, 0.0);
    private Vec lineC = new Vec(0.0, 0.0, 0.0);
    private Vec lineD = new Vec(0.0, 0.0, 0.0);
    /**
     * firstFlag belongs to startA and secondFlag to startB at the last update; on side 1
     * assignPoints swaps them along with the pair.
     */
    private Bool firstFlag = new Bool(false);
    private Bool secondFlag = new Bool(false);

    @Override
    public final int getArgumentCount() {
        return 0;
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override
    public final void updateGeometry() {

        // the conic can only be calculated when the transform provides the circular points

        if (transform instanceof Circular) {

            // The transform's own circular points replace the defaults, so every later step uses
            // the transform's pair.
            focusVecA.assign(((Circular) transform).getCircularI());
            focusVecB.assign(((Circular) transform).getCircularJ());

            // All four lines pass through pointC: lineC joins it with A, lineD with B, lineA with
            // the first circular point and lineB with the second.
            lineC.setCrossProduct(pointA, pointC).normalizeLargest();
            lineD.setCrossProduct(pointB, pointC).normalizeLargest();
            lineA.setCrossProduct(focusVecA, pointC).normalizeLargest();
            lineB.setCrossProduct(focusVecB, pointC).normalizeLargest();

            // The solver gets the two circular-point lines first, then AC and BC, with startA and
            // startB as the pair read next.
            conicSolver.solve(lineA, lineB, lineC, lineD, startA, startB);

            // remember for each solution whether it is near lineC

            firstFlag.value = startA.isNear(lineC);
            secondFlag.value = startB.isNear(lineC);

            // Normalizing comes after the isNear checks, so the flags are taken on the solver's
            // unscaled results.
            startA.normalizeLength();
            startB.normalizeLength();
        }
    }

    @Override
    public final void syncFromPoints() {
        currentA.assign(tangentA);
        currentB.assign(tangentB);
    }

    @Override
    public final void assignPoints() {

        // With side 0 the pair is kept as solved and with side 1 it is swapped; any other side
        // value leaves the tangents as they were.
        if (side == 0) {
            tangentA.assign(startA);
            tangentB.assign(startB);
        }

        if (side == 1) {
            // The flags are swapped together with the tangents, so each flag follows its solution
            // to the other conic.
            boolean tmp = firstFlag.value;
            firstFlag.value = secondFlag.value;
            secondFlag.value = tmp;
            tangentA.assign(startB);
            tangentB.assign(startA);
        }

		// Each call takes the two circular points, pointA, pointB and one ordered solution, and
		// writes into the matrix of the matching output conic.
		conicSolver.solveAlt(focusVecA, focusVecB, pointA, pointB, tangentA, conicMatrixA);
		conicSolver.solveAlt(focusVecA, focusVecB, pointA, pointB, tangentB, conicMatrixB);

        // Both matrices are replaced by their cofactor matrices in place, then rescaled below.
        conicMatrixA.setCofactors(conicMatrixA);
        conicMatrixB.setCofactors(conicMatrixB);

        conicMatrixA.normalize();
        conicMatrixB.normalize();
    }

    @Override
    public final void setElements(PGElement[] points) {
        // A failed cast is printed, and the later point fields keep their old values, which is
        // null on a fresh instance.
        super.setElements(points);
        try {
            pointA = ((PGPoint) inputs[0]).coord;
            pointB = ((PGPoint) inputs[1]).coord;
            pointC = ((PGPoint) inputs[2]).coord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public final PGElement[] createElements(Dispatcher d) {
        // Two output conics are created: points[0] gets the conic from tangentA and points[1] the
        // one from tangentB.
        points = new PGElement[]{new PGConic(d), new PGConic(d)};
        conicMatrixA = ((PGConic) points[0]).conicMatrix;
        conicMatrixB = ((PGConic) points[1]).conicMatrix;

        points[0].algorithm = this;
        points[1].algorithm = this;

        return points;
    }

    @Override
    public final void createFromArguments(ElementCollection ec) {
        // All three slots must be points; the third becomes pointC, the point every constructed
        // line passes through.
        PGElement[] elems = new PGElement[3];

        elems[0] = ec.getPoint(0);
        elems[1] = ec.getPoint(1);
        elems[2] = ec.getPoint(2);

        setElements(elems);
    }

    @Override
    public final boolean acceptsArguments(ElementCollection ec) {
        if (ec.countPoints() == 3)
            return true;
        else
            return false;
    }

    @Override
    public final void addRelatedElements(Vector<TwoElementAlgorithm> addble, PGElement el) {

        // add the incidence test algorithm to the applicable list

        TwoElementAlgorithm ia;

        // Only the third input, pointC, is tested, once against each of the two conics.
        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[2], points[0]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);

        ia = new IncidenceTest();
        ia.setElements(new PGElement[]{inputs[2], points[1]});
        ia.createElements(el.dispatcher);
        ia.updateGeometry();
        addble.addElement(ia);

    }

    @Override
    public final int classifyArguments(ElementCollection ec) {
        // Returns the point count when below three, so 0 to 2 gives 0 to 2; more than three gives
        // 4 and exactly three gives 0.
        if (ec.countPoints() < 3)
            return ec.countPoints();
        else if (ec.countPoints() > 3)
            return 4;
        else
            return 0;
    }

    // the two flags are registered with the element and the undo operation:

    @Override
    public final void addToContext(TypeSevenElement tse, DefaultUndoOperation undo) {
        // removeFromContext below mirrors these four calls, so the two methods must stay in step
        // when a field is added.
        super.addToContext(tse, undo);
        tse.add(firstFlag);
        tse.add(secondFlag);
        undo.add(firstFlag);
        undo.add(secondFlag);
    }

    @Override
    public final void removeFromContext(TypeSevenElement tse, DefaultUndoOperation undo) {
        super.removeFromContext(tse, undo);
        tse.remove(firstFlag);
        tse.remove(secondFlag);
        undo.remove(firstFlag);
        undo.remove(secondFlag);
    }
}

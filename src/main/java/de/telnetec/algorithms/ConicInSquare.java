/*
 * Builds one conic from the four points of a quadrilateral ABCD. updateGeometry turns the points
 * into the four side lines and derives a centerPoint on side AD from the diagonals and the meeting
 * point of AB and CD. Lines from four side crossings to centerPoint give a pair in tangentA and
 * tangentB. The conic is then solved from the four sides plus tangentA into the output matrix
 * bound by createElements, and it gets the cofactor step. All the intermediate results live in
 * scratch fields that are reused on every update.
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
public class ConicInSquare extends Algorithm implements Definable {

    private Transformer conicSolver = new Transformer();              // the conic solver
    private ComplexMatrix3 conicMatrix;                               // the resulting conic matrix
    private Vec pointA;                                               // the 4 points
    private Vec pointB;
    private Vec pointC;
    private Vec pointD;
    /**
     * The lines are edgeA = AD, edgeB = AB, edgeC = BC and edgeD = CD, each crossed in reversed
     * point order, which only flips its sign.
     */
    private Vec edgeA = new Vec(0.0, 0.0, 0.0);                       // the lines related to the edges AB, BC, CD and DA
    private Vec edgeB = new Vec(0.0, 0.0, 0.0);
    private Vec edgeC = new Vec(0.0, 0.0, 0.0);
    private Vec edgeD = new Vec(0.0, 0.0, 0.0);
    private Vec diagonalMid = new Vec(0.0, 0.0, 0.0);
    private Vec centerPoint = new Vec(0.0, 0.0, 0.0);
    private Vec diagonalA = new Vec(0.0, 0.0, 0.0);
    private Vec diagonalB = new Vec(0.0, 0.0, 0.0);
    private Vec tangentA = new Vec(0.0, 0.0, 0.0);
    private Vec tangentB = new Vec(0.0, 0.0, 0.0);
    private Vec lineA = new Vec(0.0, 0.0, 0.0);
    private Vec lineB = new Vec(0.0, 0.0, 0.0);
    private Vec lineC = new Vec(0.0, 0.0, 0.0);
    private Vec lineD = new Vec(0.0, 0.0, 0.0);

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override
    public final void updateGeometry() {

        // set up the construction diagram:

        edgeA.setCrossProduct(pointA, pointD).normalizeLargest();
        // Every side is passed through normalizeLargest before it is used further.
        edgeB.setCrossProduct(pointB, pointA).normalizeLargest();
        edgeC.setCrossProduct(pointC, pointB).normalizeLargest();
        edgeD.setCrossProduct(pointD, pointC).normalizeLargest();

        // diagonalMid is the point where AB and CD meet, and diagonalA and diagonalB are the lines
        // AC and BD.
        diagonalMid.setCrossProduct(edgeB, edgeD);
        diagonalA.setCrossProduct(pointA, pointC);
        diagonalB.setCrossProduct(pointB, pointD);
        // The diagonal crossing is joined with diagonalMid, and that line is met with edgeA, so
        // centerPoint lies on side AD.
        centerPoint.setCrossProduct(diagonalA, diagonalB).crossWith(diagonalMid).crossWith(edgeA);

        // four auxiliary elements through the center point:

        lineA.setCrossProduct(edgeA, edgeB).crossWith(centerPoint);
        // lineA joins vertex A, lineB vertex C, lineC the crossing of AD and BC, and lineD the
        // point diagonalMid, each to centerPoint.
        lineC.setCrossProduct(edgeA, edgeC).crossWith(centerPoint);
        lineB.setCrossProduct(edgeC, edgeD).crossWith(centerPoint);
        lineD.setCrossProduct(edgeB, edgeD).crossWith(centerPoint);

        lineA.normalizeLargest();
        lineB.normalizeLargest();

        // The four lines give a pair in tangentA and tangentB, and only tangentA is passed to the
        // next solve.
        conicSolver.solve(lineA, lineB, lineC, lineD, tangentA, tangentB);
        // The second solve uses the four sides plus tangentA and writes into the output conic's
        // matrix.
        conicSolver.solve(edgeA, edgeB, edgeC, edgeD, tangentA, conicMatrix);

        // The matrix is replaced by its cofactors and rescaled, as in the other conic constructions.
        conicMatrix.setCofactors(conicMatrix).normalize();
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
            pointD = ((PGPoint) inputs[3]).coord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public final int classifyArguments(ElementCollection ec) {

        // Returns the point count capped at 4; for example, 6 points gives 4.
        if (ec.countPoints() == 0)
            return 0;
        else if (ec.countPoints() == 1)
            return 1;
        else if (ec.countPoints() == 2)
            return 2;
        else if (ec.countPoints() == 3)
            return 3;
        else
            return 4;
    }

    @Override
    public final PGElement[] createElements(Dispatcher d) {
        points = new PGElement[]{new PGConic(d)};
        conicMatrix = ((PGConic) points[0]).conicMatrix;
        points[0].algorithm = this;

        return points;
    }

    @Override
    public final void createFromArguments(ElementCollection ec) {

        // All four slots must be points, taken in selection order as A, B, C and D.
        PGElement[] elems = new PGElement[4];

        elems[0] = ec.getPoint(0);
        elems[1] = ec.getPoint(1);
        elems[2] = ec.getPoint(2);
        elems[3] = ec.getPoint(3);

        setElements(elems);
    }

    @Override
    public final boolean acceptsArguments(ElementCollection ec) {
        if (ec.countPoints() == 4)
            return true;
        else
            return false;
    }

    /**
     * Nothing is added, so no incidence tests are offered for this conic.
     */
    @Override
    public final void addRelatedElements(Vector<TwoElementAlgorithm> addble, PGElement el) {
    }
}

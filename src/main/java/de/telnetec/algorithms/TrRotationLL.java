/*
 * Builds the matrices of a rotation about a point as the product of two line reflections, and
 * draws its label. setElements reads two lines and a point, runs updateGeometry and assignPoints
 * once, tests the orientation, then runs both again with the outcome in flipSign. updateGeometry
 * finds two candidate lines through the point, startA and startB. assignPoints takes the one
 * chosen by side and composes the reflection in it with the reflection in one input line.
 * createElements binds transformA and transformB to the output MatrixElement, so each later pass
 * writes straight into the output.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TransformTool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrRotationLL
        extends Tracing2Algorithm
        implements Definable, DrawableAlgorithm, Painter {

    private Vec coordA;
    private Vec coordB;
    private Vec point3;
    private Vec pointCoord;
    private Vec point4;
    private ComplexMatrix3 B3;

    /**
     * sign decides the line order in setElements and which input line gives the second reflection
     * in assignPoints: -1 uses coordA, any other value coordB.
     */
    public int sign = 1;
    /**
     * Set by the orientation test in setElements; when true, updateGeometry negates numA.
     */
    private boolean flipSign;

    private Complex crossA = new Complex();
    private Complex crossB = new Complex();
    private Complex crossAB = new Complex();
    private Complex crossBB = new Complex();
    private Complex numA = new Complex();
    private Complex numB = new Complex();
    private Complex tempZ;
    private Complex tempA;
    private Vec deltaB;
    private Vec deltaA;
    private Vec projB;
    private Vec projA;

    /**
     * lineD and lineE are the input lines after the sign swap; pointA is the rotation centre.
     */
    private PGLine lineD;
    private PGLine lineE;
    private PGPoint pointA;

    private Vec selectedA;
    private Vec selectedB;
    private Vec srcP0;
    private Vec srcP1;
    private Vec srcP2;
    private Vec srcP3;
    private Vec dstP0;
    private Vec dstP1;
    private Vec dstP2;
    private Vec dstP3;
    private Vec midPoint;
    private Vec randomA;
    private Vec randomB;
    private Vec basePoint;
    private ComplexMatrix3 basis;
    private Vec planeVec;
    private ComplexMatrix3 planeMatrix;
    private ComplexMatrix3 projectionA;
    private ComplexMatrix3 projectionB;
    private ComplexMatrix3 transformA1;
    private ComplexMatrix3 transformB1;
    private ComplexMatrix3 transformC1;
    private ComplexMatrix3 transformD1;
    private ComplexMatrix3 transformA;
    private ComplexMatrix3 transformB;

    public TrRotationLL() {
        new Complex();
        new Complex();
        tempZ = new Complex();
        tempA = new Complex();
        new Complex();
        deltaB = new Vec(0, 0, 0);
        deltaA = new Vec(0, 0, 0);
        projB = new Vec(0, 0, 0);
        projA = new Vec(0, 0, 0);
        selectedA = new Vec(0, 0, 0);
        selectedB = new Vec(0, 0, 0);
        srcP0 = new Vec(0, 0, 0);
        srcP1 = new Vec(0, 0, 0);
        srcP2 = new Vec(0, 0, 0);
        srcP3 = new Vec(0, 0, 0);
        dstP0 = new Vec(0, 0, 0);
        dstP1 = new Vec(0, 0, 0);
        dstP2 = new Vec(0, 0, 0);
        dstP3 = new Vec(0, 0, 0);
        midPoint = new Vec(0, 0, 0);
        randomA = new Vec(0, 0, 0);
        randomB = new Vec(0, 0, 0);
        basePoint = new Vec(0, 0, 0);
        basis = new ComplexMatrix3();
        planeVec = new Vec(0, 0, 0);
        planeMatrix = new ComplexMatrix3();
        projectionA = new ComplexMatrix3();
        projectionB = new ComplexMatrix3();
        transformA1 = new ComplexMatrix3();
        transformB1 = new ComplexMatrix3();
        transformC1 = new ComplexMatrix3();
        transformD1 = new ComplexMatrix3();
        // setElements runs before createElements, which then puts the output's matrices here
        transformA = new ComplexMatrix3();
        transformB = new ComplexMatrix3();
    }

    @Override
    public final void updateGeometry() {
        // Reads the centre on every update so that moving the point is followed.
        point4.assign(pointA.coord);
        if (this.transform instanceof Euclidean) {
            point3.setCrossProduct(point4, ((Euclidean) this.transform).getCircularI());
            pointCoord.setCrossProduct(point4, ((Euclidean) this.transform).getCircularJ());
        } else {
            B3.decomposeWith(point4, point3, pointCoord);
        }
        point3.normalizeLargest();
        pointCoord.normalizeLargest();
        // Each triple product is a determinant of the centre, one input line and one of the two
        // lines. numA is the square root of the two determinants with pointCoord and numB of the
        // two with point3, and startA and startB are the sum and difference of point3·numA and
        // pointCoord·numB.
        crossA.setTripleProduct(point4, coordA, point3);
        crossAB.setTripleProduct(point4, coordA, pointCoord);
        crossB.setTripleProduct(point4, coordB, point3);
        crossBB.setTripleProduct(point4, coordB, pointCoord);
        numA.assign(crossBB).multiply(crossAB).sqrt();
        numB.assign(crossB).multiply(crossA).sqrt();
        // Negating one root swaps which of the sum and the difference below ends up as startA.
        if (flipSign) {
            numA.negate();
        }
        projA.assign(point3).multiplyByComplex(numA);
        projB.assign(pointCoord).multiplyByComplex(numB);
        startA.assign(projA).add(projB);
        startB.assign(projA).subtract(projB);
        // The candidate with the smaller squared norm is the one where the sum or difference
        // cancelled most. It is rebuilt from the larger one, s, as det(centre, B, s)·A +
        // det(centre, A, s)·B, where A and B are the two input lines.
        if (startA.squaredNorm() < startB.squaredNorm()) {
            tempZ.setTripleProduct(point4, coordB, startB);
            tempA.setTripleProduct(point4, coordA, startB);
            deltaA.assign(coordA).multiplyByComplex(tempZ);
            deltaB.assign(coordB).multiplyByComplex(tempA);
            startA.assign(deltaA).add(deltaB);
        } else {
            tempZ.setTripleProduct(point4, coordB, startA);
            tempA.setTripleProduct(point4, coordA, startA);
            deltaA.assign(coordA).multiplyByComplex(tempZ);
            deltaB.assign(coordB).multiplyByComplex(tempA);
            startB.assign(deltaA).add(deltaB);
        }
        startA.normalizeChecked(0);
        startB.normalizeChecked(0);
    }

    @Override
    public final void syncFromPoints() {
        // assignPoints must have run first, so that selectedA and selectedB hold the chosen pair.
        currentA.assign(selectedA);
        currentB.assign(selectedB);
    }

    @Override
    public final void assignPoints() {
        // side 0 keeps startA first and side 1 swaps the two; any other value leaves the previous
        // selection.
        if (side == 0) {
            selectedA.assign(startA);
            selectedB.assign(startB);
        }
        if (side == 1) {
            selectedA.assign(startB);
            selectedB.assign(startA);
        }
        // The first reflection is in the selected line through the centre; the second is in the
        // input line that sign picks.
        computeLines(selectedA, transformA1, transformB1);
        if (sign == -1) {
            computeLines(coordA, transformC1, transformD1);
        } else {
            computeLines(coordB, transformC1, transformD1);
        }
        // Matrix products do not commute: in this order the product turns the first line onto
        // the second; the reverse order would turn the second onto the first.
        transformA.set(transformA1).multiply(transformC1);
        transformB.set(transformB1).multiply(transformD1);
        transformA.normalize();
        transformB.normalize();
    }

    /**
     * Builds a matrix from four points. The cofactors of the matrix of p1, p2 and p3 give out; p4
     * mapped through out gives a weight vector; out is then multiplied by the cofactors of the
     * matrix built from those weights. If p1 to p3 are collinear, the first matrix is singular and
     * out degenerates.
     */
    private void computePlane(Vec p1, Vec p2, Vec p3, Vec p4, ComplexMatrix3 out) {
        planeMatrix.setFromVectors(p1, p2, p3);
        out.setCofactors(planeMatrix);
        planeVec.assign(p4).rightMultiply(out);
        planeMatrix.setFromVector(planeVec);
        planeMatrix.setCofactors(planeMatrix);
        out.multiply(planeMatrix);
        out.normalize();
    }

    /** Allocates the work vectors that createElements otherwise sets up, starting from the line. */
    private void initFromLine(Vec line) {
        point3 = new Vec(0, 0, 0);
        pointCoord = new Vec(0, 0, 0);
        point4 = new Vec(0, 0, 0);
        point4.assign(line);
    }

    // transform matrices of the reflection in the given line
    private void computeLines(Vec line, ComplexMatrix3 first, ComplexMatrix3 second) {
        // Each random vector crossed with the line gives a point on it, and both points are fixed
        // by the map; random choices make it unlikely that either cross product vanishes.
        randomA.randomize();
        randomB.randomize();
        srcP0.setCrossProduct(line, randomA).normalizeZ();
        srcP1.setCrossProduct(line, randomB).normalizeZ();
        midPoint.assign(srcP0).add(srcP1).normalizeLargest();
        dstP1.assign(srcP1);
        dstP0.assign(srcP0);
        // basePoint and basis come from the current geometry's transform; decomposing basis at
        // basePoint yields the pair srcP2 and dstP2.
        this.transform.perpendicular(line, midPoint, basePoint);
        this.transform.circleThrough(midPoint, srcP1, basis);
        basis.normalize();
        basis.decomposeWith(basePoint, srcP2, dstP2);
        srcP2.normalizeLargest();
        dstP2.normalizeLargest();
        // The map sends each of that pair to the other while fixing srcP0 and srcP1, so it is its
        // own inverse, as a reflection is.
        srcP3.assign(dstP2);
        dstP3.assign(srcP2);
        computePlane(srcP0, srcP1, srcP2, srcP3, projectionA);
        computePlane(dstP0, dstP1, dstP2, dstP3, projectionB);
        // Cofactors followed by a transpose give the adjugate, which is the inverse of projectionB
        // up to scale.
        projectionB.setCofactors(projectionB).swapAcrossDiagonal();
        first.set(projectionA);
        first.normalize();
        first.multiply(projectionB).normalize();
        // second is the cofactor matrix of first, the inverse transpose up to scale, which acts on
        // line coordinates.
        second.setCofactors(first).normalize();
    }

    @Override
    public final void setElements(PGElement[] elements) {
        // super.setElements fills inputs, which are read below as line, line, point.
        super.setElements(elements);
        try {
            // The lines are taken in reverse input order; sign == 1 then swaps the two lines.
            lineD = (PGLine) inputs[1];
            lineE = (PGLine) inputs[0];
            if (sign == 1) {
                PGLine lineF = lineD;
                lineD = lineE;
                lineE = lineF;
            }
            coordA = lineD.coord;
            coordB = lineE.coord;
            // The transform's own matrix, held by reference; updateGeometry uses it outside
            // Euclidean geometry.
            B3 = this.transform.matrix;
            pointA = (PGPoint) inputs[2];
            flipSign = false;
            if (point4 == null) {
                initFromLine(lineD.coord);
            }
            // The first pass runs with flipSign false to get startA; the orientation test below
            // may set flipSign, and the second pass then recomputes.
            updateGeometry();
            assignPoints();
            // orientation of the rotation from the sign of the triple products
            crossA.setTripleProduct(Vec.unitZ, coordA, startA);
            crossB.setTripleProduct(Vec.unitZ, coordB, startA);
            crossAB.setTripleProduct(Vec.unitZ, coordA, coordB);
            // crossA, crossB and crossAB serve as scratch here; updateGeometry recomputes them
            // before reading them, so the second pass is unaffected.
            crossA.multiply(crossB).multiply(crossAB);
            // When the product is nearly zero (|re| below 1e-10), the choice falls back to whether
            // startA is near unitZ. Otherwise a negative product sets flipSign; for example,
            // determinants 2, -1 and 3 give -6 and flip.
            boolean flag = crossA.re * crossA.re < 1.0E-20
                    ? startA.isNear(Vec.unitZ)
                    : (crossA.re < 0.0);
            flipSign = flag;
            updateGeometry();
            assignPoints();
        } catch (Exception ex) {
            // If a cast fails or an input is missing, the exception is printed and every step
            // after it is skipped.
            ex.printStackTrace();
        }
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher) {
        // Binds transformA and transformB to the output's matrices and replaces the work vectors.
        // The three flags record circular-and-mirrored, hyperbolic or elliptic geometry.
        this.points = new PGElement[]{new MatrixElement(dispatcher)};
        transformA = ((TransformTool) this.points[0]).getPointA();
        transformB = ((TransformTool) this.points[0]).getPointB();
        this.points[0].algorithm = this;
        point3 = new Vec(0, 0, 0);
        pointCoord = new Vec(0, 0, 0);
        point4 = new Vec(0, 0, 0);
        ((TransformTool) this.points[0]).flipped = this.transform instanceof Circular
                && ((Circular) this.transform).isMirrored();
        ((TransformTool) this.points[0]).dirty = this.transform instanceof Hyperbolic;
        ((TransformTool) this.points[0]).locked = this.transform instanceof Elliptic;
        return this.points;
    }

    @Override
    public final int classifyArguments(ElementCollection al) {
        // Counts points, lines and conics together: two lines give 1, a single line gives 0.
        return (al.countPoints() + al.countLines() + al.countConics()) > 1 ? 1 : 0;
    }

    @Override
    public final void createFromArguments(ElementCollection al) {
        // The point is the third element, in[2], which updateGeometry reads as the centre.
        setElements(new PGElement[]{al.getLine(0), al.getLine(1), al.getPoint(0)});
    }

    @Override
    public final boolean acceptsArguments(ElementCollection al) {
        // Only the line count is checked; selected points and conics do not change the result.
        if (al.countLines() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Draws "A->B" from the two line names and a small "ROT" tag, then restores the caller's font.
     */
    private static void drawRotationLabel(int x, int y, PGLine lineA, PGLine lineB, ViewPort b, Graphics g) {
        Font tmp = g.getFont();
        g.setFont(AlgorithmUtil.tinyFont);
        g.setColor(b.viewSettings.black);
        g.drawString(lineA.name + "->" + lineB.name, x - 6, y + 14);
        g.setFont(AlgorithmUtil.tiny2Font);
        g.setColor(b.viewSettings.blendBlackBackground(0.8));
        g.drawString("ROT", x + 10, y + 4);
        g.setFont(tmp);
    }

    @Override
    public final void draw(Graphics g, int x, int y, ViewPort b) {
        g.setColor(b.viewSettings.blendBlackBackground(0.8));
        // The tool drawing names the lines in input order.
        drawRotationLabel(x + 8, y + 10, (PGLine) inputs[0], (PGLine) inputs[1], b, g);
    }

    @Override
    public final void paint(Graphics g, int x, int y, ViewPort b) {
        g.setColor(b.viewSettings.blendBlackBackground(0.8));
        // The palette image passes the lines in reverse, so its arrow reads from the second input
        // to the first.
        drawRotationLabel(x + 8, y + 10, (PGLine) inputs[1], (PGLine) inputs[0], b, g);
    }
}

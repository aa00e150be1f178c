/*
 * Builds the matrices of a reflection in one input element (a line, a point or a conic) and draws
 * its tool icon. acceptsArguments stores a mode code in pointCount: 5 for one line, 6 for one
 * point, 7 for one conic. createFromArguments and setElements then store the input and set the
 * code again from its type. createElements binds fields to the output element's matrices, so it
 * must run before updateGeometry, which writes into them. In the line and point modes, chosen
 * points are fixed or swapped and passed through the inherited computeProjection; the conic mode
 * fills two matrices from complex products instead.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.MatrixTransform;
import de.telnetec.geometry.PGConic;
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

import java.awt.Graphics;

@Load
public class TrReflection extends TrProjection {
    /**
     * pointA and pointB are bound in createElements to the MatrixElement's two matrices, so the
     * writes at the end of updateGeometry land directly in the output.
     */
    private ComplexMatrix3 pointA;
    private ComplexMatrix3 pointB;
    /**
     * tmp3 and tmp4 are bound in createElements to the MatrixTransform's matrices in the conic
     * mode; updateGeometry writes the two 2x2 blocks into them.
     */
    private ComplexMatrix3 tmp3;
    private ComplexMatrix3 tmp4;
    /**
     * Coordinates of the input line (mode 5) or point (mode 6), held by reference, so moving the
     * input is seen on the next update.
     */
    private Vec normal1;
    private Vec point1;

    private Vec basePoint = new Vec(0, 0, 0);

    /**
     * In mode 7 this is the input conic's matrix, held by reference; modes 5 and 6 pass it to
     * circleThrough as the target.
     */
    private ComplexMatrix3 B3;
    /**
     * ptA to ptD are scratch vectors; crossVec, workMatrix and isAffine are the three vectors the
     * conic mode maps through B3.
     */
    private Vec ptA, ptB, ptC, ptD;
    private Vec crossVec, workMatrix, isAffine;

    /**
     * Scratch complex values for the conic mode, allocated once and reused on every update.
     */
    private Complex firstX;
    private Complex firstNegY;
    private Complex secondX;
    private Complex secondNegY;
    private Complex thirdX;
    private Complex thirdNegY;
    private Complex firstX2;
    private Complex firstY;
    private Complex secondX2;
    private Complex secondY;
    private Complex thirdX2;
    private Complex thirdY;
    private Complex prodA;
    private Complex prodB;
    private Complex prodC;
    private Complex prodD;
    private Complex prodE;
    private Complex prodF;
    private Complex termA;
    private Complex termB;
    private Complex termC;
    private Complex termD;
    private Complex left00;
    private Complex right00;
    private Complex left01;
    private Complex right01;
    private Complex left10;
    private Complex right10;
    private Complex left11;
    private Complex right11;

    /**
     * Every scratch object is allocated here once; the three polygon counts match the lengths of
     * the icon tables below (11 for outlines, 7 for fills).
     */
    public TrReflection() {
        new Vec(0, 0, 0);
        B3 = new ComplexMatrix3();
        ptA = new Vec(0, 0, 0);
        ptB = new Vec(0, 0, 0);
        ptC = new Vec(0, 0, 0);
        ptD = new Vec(0, 0, 0);
        crossVec = new Vec(0, 0, 0);
        workMatrix = new Vec(0, 0, 0);
        isAffine = new Vec(0, 0, 0);
        firstX = new Complex();
        firstNegY = new Complex();
        secondX = new Complex();
        secondNegY = new Complex();
        thirdX = new Complex();
        thirdNegY = new Complex();
        firstX2 = new Complex();
        firstY = new Complex();
        secondX2 = new Complex();
        secondY = new Complex();
        thirdX2 = new Complex();
        thirdY = new Complex();
        prodA = new Complex();
        prodB = new Complex();
        prodC = new Complex();
        prodD = new Complex();
        prodE = new Complex();
        prodF = new Complex();
        termA = new Complex();
        termB = new Complex();
        termC = new Complex();
        termD = new Complex();
        left00 = new Complex();
        right00 = new Complex();
        left01 = new Complex();
        right01 = new Complex();
        left10 = new Complex();
        right10 = new Complex();
        left11 = new Complex();
        right11 = new Complex();
        new Complex();
        outlinePoints = 11;
        fillPointsA = 7;
        fillPointsB = 7;
    }

    @Override
    public final void updateGeometry() {
        // Conic mode: builds two 2x2 blocks from complex products of the three mapped vectors,
        // then returns before the projection step at the end of the method.
        if (pointCount == 7) {
            crossVec.applyAndNormalize(B3).normalizeZ();
            workMatrix.applyAndNormalize(B3).normalizeZ();
            isAffine.applyAndNormalize(B3).normalizeZ();
            tmp4.set(ComplexMatrix3.IDENTITY);
            // The first six values pair each vector's x with its negated y; the next six pair x
            // with y unchanged.
            firstX.set(crossVec.realX, crossVec.imagX);
            firstNegY.set(-crossVec.realY, -crossVec.imagY);
            secondX.set(workMatrix.realX, workMatrix.imagX);
            secondNegY.set(-workMatrix.realY, -workMatrix.imagY);
            thirdX.set(isAffine.realX, isAffine.imagX);
            thirdNegY.set(-isAffine.realY, -isAffine.imagY);
            firstX2.set(crossVec.realX, crossVec.imagX);
            firstY.set(crossVec.realY, crossVec.imagY);
            secondX2.set(workMatrix.realX, workMatrix.imagX);
            secondY.set(workMatrix.realY, workMatrix.imagY);
            thirdX2.set(isAffine.realX, isAffine.imagX);
            thirdY.set(isAffine.realY, isAffine.imagY);
            // termA/termB is (second − third) in the negated-y form times (first − third) in the
            // plain form; the next three calls build termC/termD the same way with first and
            // second exchanged.
            Complex.setPairDifference(secondX, secondNegY, thirdX, thirdNegY, prodA, prodB);
            Complex.setPairDifference(firstX2, firstY, thirdX2, thirdY, prodC, prodD);
            Complex.setPairProduct(prodA, prodB, prodC, prodD, termA, termB);
            Complex.setPairDifference(firstX, firstNegY, thirdX, thirdNegY, prodA, prodB);
            Complex.setPairDifference(secondX2, secondY, thirdX2, thirdY, prodC, prodD);
            Complex.setPairProduct(prodA, prodB, prodC, prodD, termC, termD);
            // left00/right00 becomes second·termCD − first·termAB, both using the negated-y form.
            Complex.setPairProduct(firstX, firstNegY, termA, termB, prodA, prodB);
            Complex.setPairProduct(secondX, secondNegY, termC, termD, prodC, prodD);
            Complex.setPairDifference(prodC, prodD, prodA, prodB, left00, right00);
            // left01/right01 becomes first·second'·termAB − second·first'·termCD, where the primed
            // factor is the plain form; prodE/prodF holds the second product so prodC/prodD is not
            // overwritten.
            Complex.setPairProduct(firstX, firstNegY, secondX2, secondY, prodA, prodB);
            Complex.setPairProduct(prodA, prodB, termA, termB, prodC, prodD);
            Complex.setPairProduct(secondX, secondNegY, firstX2, firstY, prodA, prodB);
            Complex.setPairProduct(prodA, prodB, termC, termD, prodE, prodF);
            Complex.setPairDifference(prodC, prodD, prodE, prodF, left01, right01);
            // left10/right10 is termCD − termAB; the next three calls give left11/right11 as
            // second'·termAB − first'·termCD.
            Complex.setPairDifference(termC, termD, termA, termB, left10, right10);
            Complex.setPairProduct(secondX2, secondY, termA, termB, prodA, prodB);
            Complex.setPairProduct(firstX2, firstY, termC, termD, prodC, prodD);
            Complex.setPairDifference(prodA, prodB, prodC, prodD, left11, right11);
            // Only the top-left 2x2 block is filled, with the third row and column zero; tmp3 gets
            // the left parts of each pair and tmp4 the right parts.
            tmp3.setFromComplexes(
                    left00, left01, Complex.ZERO,
                    left10, left11, Complex.ZERO,
                    Complex.ZERO, Complex.ZERO, Complex.ZERO);
            tmp4.setFromComplexes(
                    right00, right01, Complex.ZERO,
                    right10, right11, Complex.ZERO,
                    Complex.ZERO, Complex.ZERO, Complex.ZERO);
            ((MatrixTransform) this.points[0]).initMatrices();
            ((MatrixTransform) this.points[0]).count = -1;
            // Returning here skips the computeProjection step, so the conic mode produces only the
            // two blocks just written.
            return;
        } else if (pointCount == 5) {
            // Line mode: each random vector crossed with the line gives a point on it, and srcP0
            // and srcP1 map to themselves, so the line stays fixed.
            ptA.randomize();
            ptB.randomize();
            srcP0.setCrossProduct(normal1, ptA).normalizeZ();
            srcP1.setCrossProduct(normal1, ptB).normalizeZ();
            // ptD, the sum of those two points, is a third point of the line; the perpendicular
            // and circleThrough start from it.
            ptD.assign(srcP0).add(srcP1).normalizeLargest();
            dstP1.assign(srcP1);
            dstP0.assign(srcP0);
            transform.perpendicular(normal1, ptD, basePoint);
            transform.circleThrough(ptD, srcP1, B3);
            B3.normalize();
            // B3 decomposed at basePoint gives srcP2 and dstP2; the two assignments after it make
            // the map send each of them to the other, so together with the two fixed points the
            // map is its own inverse.
            B3.decomposeWith(basePoint, srcP2, dstP2);
            srcP2.normalizeLargest();
            dstP2.normalizeLargest();
            srcP3.assign(dstP2);
            dstP3.assign(srcP2);
        }
        if (pointCount == 6) {
            // Point mode: each random vector crossed with point1 gives a line through the point,
            // and B3 decomposes each such line into a pair of points.
            ptA.randomize().crossWith(point1);
            ptB.randomize().crossWith(point1);
            ptC.randomize();
            transform.circleThrough(point1, ptC, B3);
            B3.decomposeWith(ptA, srcP0, dstP0);
            B3.decomposeWith(ptB, srcP2, dstP2);
            srcP0.normalizeLargest();
            dstP0.normalizeLargest();
            srcP2.normalizeLargest();
            dstP2.normalizeLargest();
            // Both pairs are swapped (srcP1 = dstP0, dstP1 = srcP0, and likewise for P2 and P3),
            // so the map exchanges the points within each pair.
            srcP1.assign(dstP0);
            dstP1.assign(srcP0);
            srcP3.assign(dstP2);
            dstP3.assign(srcP2);
        }
        // Modes 5 and 6 both reach here; the inherited computeProjection turns each set of four
        // points into a matrix in transformA or transformB.
        computeProjection(srcP0, srcP1, srcP2, srcP3, transformA);
        computeProjection(dstP0, dstP1, dstP2, dstP3, transformB);
        // Cofactors followed by a transpose give the adjugate of transformB, which is its inverse
        // up to a scale factor, so the product below combines transformA with that inverse.
        transformB.setCofactors(transformB).swapAcrossDiagonal();
        pointA.set(transformA);
        pointA.normalize();
        pointA.multiply(transformB).normalize();
        // pointB is the cofactor matrix of the point map. That is the inverse transpose up to
        // scale, the form that acts on line coordinates.
        pointB.setCofactors(pointA).normalize();
    }

    @Override
    public final void setElements(PGElement[] elements) {
        // Mode from the first element's type: 5 for a line, 6 for a point, 7 for a conic. The
        // second test below gives 6 to anything else.
        if (elements[0] instanceof PGPoint) {
            pointCount = 6;
        }
        if (elements[0] instanceof PGLine) {
            pointCount = 5;
        }
        if (elements[0] instanceof PGConic) {
            pointCount = 7;
        }
        // Cloning the array keeps later changes to the caller's array out of inputs; the elements
        // themselves are shared.
        inputs = elements.clone();
        if (inputs[0] instanceof PGLine) {
            pointCount = 5;
        } else if (inputs[0] instanceof PGConic) {
            pointCount = 7;
        } else {
            pointCount = 6;
        }

        // The source and destination vectors are replaced on each call; updateGeometry fills them
        // in modes 5 and 6.
        srcP0 = new Vec(0, 0, 0);
        srcP1 = new Vec(0, 0, 0);
        srcP2 = new Vec(0, 0, 0);
        srcP3 = new Vec(0, 0, 0);

        dstP0 = new Vec(0, 0, 0);
        dstP1 = new Vec(0, 0, 0);
        dstP2 = new Vec(0, 0, 0);
        dstP3 = new Vec(0, 0, 0);

        // An element that does not fit the cast throws; the exception is printed and that field
        // keeps its earlier value.
        try {
            if (pointCount == 5) {
                normal1 = ((PGLine) inputs[0]).coord;
            }
            if (pointCount == 6) {
                point1 = ((PGPoint) inputs[0]).coord;
            }
            if (pointCount == 7) {
                B3 = ((PGConic) inputs[0]).conicMatrix;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher) {
        // Line and point modes output one MatrixElement and bind pointA and pointB to its
        // matrices. The three flags record whether the geometry is circular and mirrored,
        // hyperbolic, or elliptic.
        if (pointCount == 6 || pointCount == 5) {
            this.points = new PGElement[]{new MatrixElement(dispatcher)};
            pointA = ((TransformTool) this.points[0]).getPointA();
            pointB = ((TransformTool) this.points[0]).getPointB();
            this.points[0].algorithm = this;
            ((TransformTool) this.points[0]).flipped = transform instanceof Circular
                    && ((Circular) transform).isMirrored();
            ((TransformTool) this.points[0]).dirty = transform instanceof Hyperbolic;
            ((TransformTool) this.points[0]).locked = transform instanceof Elliptic;
        }
        // Conic mode outputs a hidden MatrixTransform and binds tmp3 and tmp4 to its matrices
        // instead.
        if (pointCount == 7) {
            this.points = new PGElement[]{new MatrixTransform(dispatcher)};
            tmp3 = ((MatrixTransform) this.points[0]).getPointD();
            tmp4 = ((MatrixTransform) this.points[0]).getPointC();
            this.points[0].algorithm = this;
            ((TransformTool) this.points[0]).hidden = true;
        }
        // If pointCount is none of 5, 6 or 7, this returns whatever points held before.
        return this.points;
    }

    @Override
    public final void createFromArguments(ElementCollection al) {
        // Depends on pointCount having been set by acceptsArguments to know which single element
        // to fetch.
        if (pointCount == 5) {
            setElements(new PGElement[]{al.getLine(0)});
        }
        if (pointCount == 6) {
            setElements(new PGElement[]{al.getPoint(0)});
        }
        if (pointCount == 7) {
            setElements(new PGElement[]{al.getConic(0)});
        }
    }

    @Override
    public final boolean acceptsArguments(ElementCollection al) {
        // Accepts exactly one element and records its mode; for example, one point with no lines
        // or conics sets 6. Any mix, or more than one element, returns false and leaves pointCount
        // unchanged.
        if (al.countLines() == 1 && al.countPoints() == 0 && al.countConics() == 0) {
            pointCount = 5;
            return true;
        } else if (al.countPoints() == 1 && al.countLines() == 0 && al.countConics() == 0) {
            pointCount = 6;
            return true;
        } else if (al.countPoints() == 0 && al.countLines() == 0 && al.countConics() == 1) {
            pointCount = 7;
            return true;
        }
        return false;
    }

    /**
     * Polygon vertex tables for the icon. Every Neg table is its Pos table with each sign flipped,
     * so choosing Pos or Neg for x and for y mirrors a shape in x, in y or in both.
     */
    private static int[] bodyXPos = {0, 0, 10, 10, 3, 3, 8, 8, 3, 3, 0};
    private static int[] bodyXNeg = {0, 0, -10, -10, -3, -3, -8, -8, -3, -3, 0};
    private static int[] bodyYPos = {1, 15, 15, 12, 12, 9, 9, 6, 6, 1, 1};
    private static int[] bodyYNeg = {-1, -15, -15, -12, -12, -9, -9, -6, -6, -1, -1};
    private static int[] fillXPos = {0, 8, 8, 3, 3, 0, 0};
    private static int[] fillYPos = {9, 9, 6, 6, 1, 1, 9};
    private static int[] fillXPosB = {0, 10, 10, 3, 3, 0, 0};
    private static int[] fillYPosB = {15, 15, 12, 12, 9, 9, 15};
    private static int[] fillXNeg = {0, -8, -8, -3, -3, 0, 0};
    private static int[] fillYNeg = {-9, -9, -6, -6, -1, -1, -9};
    private static int[] fillXNegB = {0, -10, -10, -3, -3, 0, 0};
    private static int[] fillYNegB = {-15, -15, -12, -12, -9, -9, -15};

    /**
     * Vertex counts passed to fillPolygon and drawPolygon; each must not exceed the length of the
     * table it is used with (11 and 7).
     */
    private int outlinePoints;
    private int fillPointsA;
    private int fillPointsB;

    @Override
    public final void draw(Graphics g, int x, int y, ViewPort b) {
        // Line and conic modes draw two shapes mirrored about the axis at x + 25: one at x + 8 and
        // one at x + 42 (17 pixels each side) with x negated. Each translate is undone right away,
        // so the Graphics origin ends where it began.
        if (pointCount == 5 || pointCount == 7) {
            g.setColor(b.viewSettings.blendBlackBackground(0.5));
            g.translate(x + 8, y + 20);
            g.fillPolygon(fillXPos, fillYNeg, fillPointsA);
            g.fillPolygon(fillXPosB, fillYNegB, fillPointsB);
            g.translate(-x - 8, -y - 20);
            g.translate(x + 42, y + 20);
            g.fillPolygon(fillXNeg, fillYNeg, fillPointsA);
            g.fillPolygon(fillXNegB, fillYNegB, fillPointsB);
            g.translate(-x - 42, -y - 20);
            g.setColor(b.viewSettings.blackWithAlpha(0.8));
            g.translate(x + 8, y + 20);
            g.drawPolygon(bodyXPos, bodyYNeg, outlinePoints);
            g.translate(-x - 8, -y - 20);
            g.translate(x + 42, y + 20);
            g.drawPolygon(bodyXNeg, bodyYNeg, outlinePoints);
            g.translate(-x - 42, -y - 20);
            // mirror axis drawn in the element's colour and width
            PGElement element = inputs[0];
            int lx = x + 25;
            int ly = y + 4;
            g.getFont();
            // Thickness picks one, two or three one-pixel lines: 1.5 draws the axis and the line
            // to its right, and 2.5 also adds the line to its left.
            float width = (float) element.appearance.thickness;
            g.setColor(element.getFillColor());
            g.drawLine(lx, ly, lx, ly + 17);
            if (width > 1.0F) {
                g.drawLine(lx + 1, ly, lx + 1, ly + 17);
            }
            if (width > 2.0F) {
                g.drawLine(lx - 1, ly, lx - 1, ly + 17);
            }
            drawPointLabel(x + 8, y + 23, inputs[0], b, g);
        }
        // Point mode: the second shape uses negated x with positive y at (x + 44, y + 4), so it is
        // the first shape at (x + 6, y + 20) turned a half turn about the dot at (x + 25, y + 12).
        if (pointCount == 6) {
            g.setColor(b.viewSettings.blendBlackBackground(0.5));
            g.translate(x + 6, y + 20);
            g.fillPolygon(fillXPos, fillYNeg, fillPointsA);
            g.fillPolygon(fillXPosB, fillYNegB, fillPointsB);
            g.translate(-x - 6, -y - 20);
            g.translate(x + 44, y + 4);
            g.fillPolygon(fillXNeg, fillYPos, fillPointsA);
            g.fillPolygon(fillXNegB, fillYPosB, fillPointsB);
            g.translate(-x - 44, -y - 4);
            g.setColor(b.viewSettings.blackWithAlpha(0.8));
            g.translate(x + 6, y + 20);
            g.drawPolygon(bodyXPos, bodyYNeg, outlinePoints);
            g.translate(-x - 6, -y - 20);
            g.translate(x + 44, y + 4);
            g.drawPolygon(bodyXNeg, bodyYPos, outlinePoints);
            g.translate(-x - 44, -y - 4);
            drawPointDot(x + 25, y + 12, (PGPoint) inputs[0], b, g, 4);
            drawPointLabel(x + 8, y + 23, inputs[0], b, g);
        }
    }

    /**
     * The palette image and the tool drawing are identical.
     */
    @Override
    public final void paint(Graphics g, int x, int y, ViewPort b) {
        draw(g, x, y, b);
    }
}

/*
 * Replaces the traced path by an exact conic. updateGeometry computes the base coefficients, then
 * samples the target at five nearby parameter values using the inherited initPositionTo,
 * advanceParameter and endUpdate. It then fits the conic through those five points and writes it
 * into the output conic's matrix.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusConic extends Locus implements Definable {

    /**
     * Aliases the output PGConic's matrix (set in createElements), so writing into it updates the
     * output.
     */
    private ComplexMatrix3 conicMatrix;

    private Vec pointA = new Vec(0, 0, 0);
    private Vec pointB = new Vec(0, 0, 0);
    private Vec pointC = new Vec(0, 0, 0);
    private Vec pointD = new Vec(0, 0, 0);
    private Vec pointE = new Vec(0, 0, 0);

    private Vec tmpVecL = new Vec(0, 0, 0);
    private Vec centerVec = new Vec(0, 0, 0);
    private Complex complexA = new Complex();;
    private Complex complexB = new Complex();;
    private ComplexMatrix3 matrixA = new ComplexMatrix3();
    private Vec diffVecA = new Vec(0, 0, 0);
    private Vec diffVecB = new Vec(0, 0, 0);
    private ComplexMatrix3 matrixB = new ComplexMatrix3();
    private Vec sumVecA = new Vec(0, 0, 0);
    private Vec sumVecB = new Vec(0, 0, 0);

    @Override
    public final void updateGeometry() {
        if (basePoint.dispatcher.construction.loading) {
            return;
        } else {
            computeCoefficients();
        }

        basePoint.dispatcher.construction.loading = true;

        //set the basePoint and targetPoint to 5 different positions on the current locus
        //The conic is then computed from these 5 positions.
        initPositionTo(pointA);
        // Each call adds 0.01 to param, giving samples at param 0, 0.01, 0.02, 0.03 and 0.04.
        advanceParameter(0.01, pointB);
        advanceParameter(0.01, pointC);
        advanceParameter(0.01, pointD);
        advanceParameter(0.01, pointE);
        endUpdate();

        basePoint.dispatcher.construction.loading = false;

        // B×C and A×D are the lines BC and AD, and their product is a degenerate conic through A,
        // B, C and D; the product of the lines AB and CD built next is another.
        sumVecB.setCrossProduct(pointB, pointC);
        sumVecA.setCrossProduct(pointA, pointD);
        matrixB.setFromVecProduct(sumVecB, sumVecA).normalize().scale(4.0d);

        diffVecA.setCrossProduct(pointA, pointB);
        diffVecB.setCrossProduct(pointC, pointD);
        matrixA.setFromVecProduct(diffVecA, diffVecB).normalize().scale(4.0d);

        centerVec.assign(pointE).leftMultiply(matrixA);
        // Each degenerate conic is evaluated at E, and the two values are used as cross weights,
        // so the sum (E·B·E)·A − (E·A·E)·B also vanishes at E.
        complexA.setFromVecProduct(pointE, centerVec).negate();

        tmpVecL.assign(pointE).leftMultiply(matrixB);
        complexB.setFromVecProduct(pointE, tmpVecL);

        matrixB.multiplyComplex(complexA);
        matrixA.multiplyComplex(complexB);
        matrixB.add(matrixA);
        // Adding the transpose makes the matrix symmetric.
        matrixB.addTranspose();

        conicMatrix.set(matrixB);
        // When lines are traced, the samples are lines, so the fitted matrix is a dual conic and
        // its cofactors give the point conic.
        if (targetPoint instanceof PGLine) {
            conicMatrix.setCofactors(matrixB);
        }
        conicMatrix.normalize();
    }

    @Override
    public final PGElement[] createElements(Dispatcher C) {
        points = new PGElement[1];
        points[0] = new PGConic(C);
        points[0].algorithm = this;
        points[0].suppressCoords = true;
        conicMatrix = ((PGConic) points[0]).conicMatrix;
        return points;
    }
}

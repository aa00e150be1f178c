/*
 * Acts as a transform tool whose transformation is the matrix pointA. transformPoint
 * right-multiplies a point by pointA into one reused output vector. getPointD and getPointC copy
 * chosen entries of pointA into lazily created matrices. getPointC also scales its matrix by
 * getCount, which is -1 for a hyperbolic pointA. The names "val" and "matrix" read pointA with its
 * y axis flipped, and "inverse" reads pointB flipped and transposed. These reads share one scratch
 * matrix, which is reloaded on each call.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

public final class MatrixElement extends TransformTool {

    /**
     * transformPoint returns this same object on every call, so each call overwrites the previous
     * result.
     */
    private Vec transformed = new Vec(0, 0, 0);

    private Complex complexA = new Complex();

    private Complex complexB = new Complex();

    private Complex complexC = new Complex();

    /**
     * Created on first use by getInverseCache; getAttribute and getValue both load it before
     * reading from it.
     */
    private ComplexMatrix3 inverseCache;


    public MatrixElement(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public final int getCount() {
        // Gives the sign that getPointC applies: -1 when pointA is hyperbolic, otherwise 1.
        return pointA.isHyperbolic() ? -1 : 1;
    }

    @Override
    public final ComplexMatrix3 getPointD() {
        // The matrix is allocated once and reused, and every call rewrites all nine entries.
        if (pointD == null) {
            pointD = new ComplexMatrix3();
        }
        // Entries (0,0), (0,2) and (2,2) of pointA fill the first, second and fifth slots; all
        // other slots are zero.
        complexA.set(pointA.re00, pointA.im00);
        complexB.set(pointA.re02, pointA.im02);
        complexC.set(pointA.re22, pointA.im22);
        pointD.setFromComplexes(
                complexA,
                complexB,
                Complex.ZERO,
                Complex.ZERO,
                complexC,
                Complex.ZERO,
                Complex.ZERO,
                Complex.ZERO,
                Complex.ZERO);
        return pointD;
    }

    @Override
    public final ComplexMatrix3 getPointC() {
        // Read before building the matrix and applied at the end, so for a hyperbolic pointA both
        // copied entries come back negated.
        int count = getCount();
        if (pointC == null) {
            pointC = new ComplexMatrix3();
        }
        complexA.set(pointA.re10, pointA.im10);
        complexB.set(pointA.re12, pointA.im12);
        complexC.set(pointA.re22, pointA.im22);
        pointC.setFromComplexes(
                complexA,
                complexB,
                Complex.ZERO,
                Complex.ZERO,
                Complex.ZERO,
                Complex.ZERO,
                Complex.ZERO,
                Complex.ZERO,
                Complex.ZERO);
        pointC.scale(count);
        return pointC;
    }

    @Override
    public final Vec transformPoint(Vec p) {
        transformed.assign(p).rightMultiply(pointA);
        return transformed;
    }

    @Override
    public final boolean isDefined() {
        // Defined only while pointA carries no invalid flag.
        return pointA.invalidFlag == 0;
    }

    @Override
    public final void writeState(TypeSevenElement state) {
        super.writeState(state);
        // readState removes pointA and then pointB, in the same order they are added here.
        state.add(pointA);
        state.add(pointB);
    }

    @Override
    public final void readState(TypeSevenElement state) {
        super.readState(state);
        state.remove(pointA);
        state.remove(pointB);
    }

    @Override
    public final int getAttributeIndex(String name) {
        // "val" and "matrix" both name index 1, "inverse" names index 13, and any other name goes
        // to the superclass.
        if (name.equals("val")) {
            return 1;
        }
        if (name.equals("matrix")) {
            return 1;
        }
        if (name.equals("inverse")) {
            return 13;
        }
        return super.getAttributeIndex(name);
    }

    @Override
    public final MathValue getAttribute(int i) {
        switch (i) {
            // pointA is loaded into the shared scratch matrix and its y axis flipped there; getValue does the
            // same for the same result.
            case 1: {
                ComplexMatrix3 a = getInverseCache();
                a.set(pointA);
                a.flipYAxis();
                return a.toFormulaMatrix();
            }
            case 13: {
                ComplexMatrix3 a2 = getInverseCache();
                a2.set(pointB);
                // Reads pointB, y-flipped and transposed, through the same scratch matrix as index
                // 1.
                a2.flipYAxis().swapAcrossDiagonal();
                return a2.toFormulaMatrix();
            }
            default:
                return super.getAttribute(i);
        }
    }

    @Override
    public final void setAttribute(int i, MathValue value, Construction2 construction) {
        switch (i) {
            case 1:
                // Index 1 is accepted and dropped, so the matrix cannot be changed by assigning to
                // it; other indices go to the superclass.
                break;
            default:
                super.setAttribute(i, value, construction);
        }
    }

    private ComplexMatrix3 getInverseCache() {
        if (inverseCache == null) {
            inverseCache = new ComplexMatrix3();
        }
        return inverseCache;
    }

    @Override
    public final boolean isValueElement() {
        return true;
    }

    @Override
    public final MathValue getValue() {
        // Gives the same result as getAttribute(1): pointA with its y axis flipped.
        ComplexMatrix3 a = getInverseCache();
        a.set(pointA);
        a.flipYAxis();
        return a.toFormulaMatrix();
    }
}

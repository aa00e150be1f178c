/*
 * Maps points through two matrices built from the entries of pointD and pointC. Each setFields
 * call takes nine entries as real and imaginary pairs. initMatrices must run after those points
 * change, because transformPoint reads only the cached matrices. transformPoint multiplies two
 * copies of the point by the left and right matrices and takes their cross product as the image.
 * It then scales the y component by count. When the algorithm has a basis, the point is first
 * mapped through its unit inverse and the result is mapped back with applyOrigin.
 */
package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

public final class MatrixTransform extends TransformTool {

    private ComplexMatrix3 leftMatrix = new ComplexMatrix3();

    private ComplexMatrix3 rightMatrix = new ComplexMatrix3();

    /**
     * Returned by transformPoint on every call, so each call overwrites the previous image.
     */
    private Vec result = new Vec(0, 0, 0);

    /**
     * work and workB are scratch copies of the input, one for each matrix.
     */
    private Vec work = new Vec(0, 0, 0);

    private Vec workB = new Vec(0, 0, 0);


    public MatrixTransform(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * transformPoint never calls this, so the cached matrices stay stale until it runs again.
     */
    public final void initMatrices() {
        // init
        leftMatrix.setFields(
                -pointD.re01,
                -pointD.im01,
                pointC.re01,
                pointC.im01,
                -pointD.re11,
                -pointD.im11,
                pointC.re01,
                pointC.im01,
                pointD.re01,
                pointD.im01,
                pointC.re11,
                pointC.im11,
                pointD.re00,
                pointD.im00,
                -pointC.re00,
                -pointC.im00,
                pointD.re10,
                pointD.im10);

        rightMatrix.setFields(
                -pointC.re01,
                -pointC.im01,
                -pointD.re01,
                -pointD.im01,
                -pointC.re11,
                -pointC.im11,
                -pointD.re01,
                -pointD.im01,
                pointC.re01,
                pointC.im01,
                -pointD.re11,
                -pointD.im11,
                pointC.re00,
                pointC.im00,
                pointD.re00,
                pointD.im00,
                pointC.re10,
                pointC.im10);

        // normalize
        leftMatrix.normalize();
        rightMatrix.normalize();
    }

    @Override
    public final Vec transformPoint(Vec p) {
        if (algorithm != null && algorithm.getBasis() != null) {
            work.assign(p);
            algorithm.getBasis().applyUnitInverse(work);

            // workB is copied after the basis conversion, so both matrices act on the same
            // converted point.
            workB.assign(work);
            work.rightMultiply(leftMatrix);
            workB.rightMultiply(rightMatrix);
            result.setCrossProduct(work, workB);
            // Only the y component is scaled; a count of -1 negates its real and imaginary parts,
            // and a count of 1 leaves them unchanged.
            result.realY = result.realY * count;
            result.imagY = result.imagY * count;
			
			// Returns the image to the basis coordinates that the input was converted out of.
			algorithm.getBasis().applyOrigin(result);
			
            return result;
        }

        // Without a basis, the same product and cross product are applied to the raw input.
        work.assign(p);
        workB.assign(p);

        work.rightMultiply(leftMatrix);
        workB.rightMultiply(rightMatrix);

        result.setCrossProduct(work, workB);

        result.realY = result.realY * count;
        result.imagY = result.imagY * count;
        return result;
    }

    @Override
    public final boolean isDefined() {
        // Defined only when neither pointD nor pointC is flagged invalid.
        return (pointD.invalidFlag == 0 && pointC.invalidFlag == 0);
    }

    @Override
    public final void writeState(TypeSevenElement state) {
        super.writeState(state);
        // readState removes the same four values in the same order.
        state.add(leftMatrix);
        state.add(rightMatrix);
        state.add(pointD);
        state.add(pointC);
    }

    @Override
    public final void readState(TypeSevenElement state) {
        super.readState(state);
        state.remove(leftMatrix);
        state.remove(rightMatrix);
        state.remove(pointD);
        state.remove(pointC);
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }
}

/*
 * Keeps a Euclidean geometry whose circular points and origin follow a basis element. setOwner
 * attaches the element, and refresh copies the element's origin and unit matrices into the public
 * fields. refresh then maps the reference points with the element's origin map. Until refresh runs
 * after the owner is set or changed, the getters return the unmapped points.
 */
package de.telnetec.geometry;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * The Euclidean kind seen through a basis element: its circular points and origin are those of
 * the plane mapped by the basis.
 */
public class EuclideanBasis extends Euclidean {

    /**
     * Public matrices start as the identity and are only overwritten by refresh.
     */
    public ComplexMatrix3 fromBasis = new ComplexMatrix3(1, 1, 1, 0, 0, 0);
    public ComplexMatrix3 toBasis = new ComplexMatrix3(1, 1, 1, 0, 0, 0);
    public ComplexMatrix3 fromInverse = new ComplexMatrix3(1, 1, 1, 0, 0, 0);
    public ComplexMatrix3 toInverse = new ComplexMatrix3(1, 1, 1, 0, 0, 0);
    public ComplexMatrix3 mapping = new ComplexMatrix3(1, 1, 1, 0, 0, 0);
    public ComplexMatrix3 pivot = new ComplexMatrix3(1, 1, 1, 0, 0, 0);
    public ComplexMatrix3 rotation = new ComplexMatrix3(1, 1, 1, 0, 0, 0);

    private BasisElement owner;
    private final Vec circularI = new Vec(1, 0, 0, 1, 0, 0);
    private final Vec circularJ = new Vec(1, 0, 0, -1, 0, 0);
    private final Vec origin = new Vec(0, 0, 1);

    public final BasisElement getOwner() {
        return owner;
    }

    public final void setOwner(BasisElement owner) {
        this.owner = owner;
    }

    @Override
    public final BasisElement getBasis() {
        return owner;
    }

    /** Takes over the owner's matrices and maps the circular points and origin with them. */
    public final void refresh() {
        // With no owner nothing is copied, and the previous matrices and points stay as they were.
        if (owner == null)
            return;
        fromBasis.set(owner.origin);
        toBasis.set(owner.unit);
        fromInverse.set(owner.origin).swapAcrossDiagonal();
        toInverse.set(owner.unit).swapAcrossDiagonal();
        mapping.set(owner.unit).multiply(owner.origin);
        // The points are reset before mapping, so each refresh maps from the plain values instead
        // of compounding earlier mappings.
        circularI.setComponents(1, 0, 0, 1, 0, 0);
        circularJ.setComponents(1, 0, 0, -1, 0, 0);
        origin.setXYZ(0, 0, 1);
        owner.applyOrigin(circularI);
        owner.applyOrigin(circularJ);
        owner.applyOrigin(origin);
    }

    @Override
    public final Vec getCircularI() {
        return circularI;
    }

    @Override
    public final Vec getCircularJ() {
        return circularJ;
    }

    @Override
    public final Vec getOrigin() {
        return origin;
    }

    @Override
    public final boolean isEuclideanMode() {
        // False here keeps this kind apart from the plain Euclidean kind, even though it is still
        // Euclidean.
        return false;
    }

    @Override
    public final boolean isMirrored() {
        // A negative determinant of the origin matrix means the frame reverses orientation. With
        // no owner, the frame counts as unmirrored.
        return owner != null && owner.origin.determinant() < 0;
    }
}

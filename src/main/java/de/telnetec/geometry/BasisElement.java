/*
 * A coordinate basis held as two 3x3 complex matrices, origin and unit, plus a EuclideanBasis,
 * with helpers that carry vectors and conics between frames. writeState and readState move the
 * same nine matrices in the same order. The apply helpers multiply a Vec in place by origin or
 * unit and skip the product when that matrix is flagged as the unit matrix. transformConic and
 * transformBasis conjugate a matrix in place through two shared scratch matrices, so their calls
 * must not overlap. ConicAnimator uses applyOrigin, applyUnit and applyUnitInverse to move points
 * into and out of this frame.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Basis;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;

import java.util.Vector;

public final class BasisElement extends AbstractDockablePG {

    public ComplexMatrix3 origin = new ComplexMatrix3();
    public ComplexMatrix3 unit = new ComplexMatrix3();

    public EuclideanBasis euclidean = new EuclideanBasis();

    /**
     * Scratch matrices shared by transformConic and transformBasis; they are overwritten on every
     * call and hold no state between calls.
     */
    private ComplexMatrix3 tmpA, tmpB;

    public BasisElement(Dispatcher dispatcher) {
        super(dispatcher);
        new Vector<>();
        tmpA = new ComplexMatrix3();
        tmpB = new ComplexMatrix3();
    }

    @Override
    public final boolean hasBasis() {
        return (origin.invalidFlag != 0);
    }

    @Override
    public final void writeState(TypeSevenElement out) {
        // readState reads these in exactly this order, so both methods must change together.
        super.writeState(out);
        out.add(origin);
        out.add(unit);
        out.add(euclidean.fromBasis);
        out.add(euclidean.toBasis);
        out.add(euclidean.fromInverse);
        out.add(euclidean.toInverse);
        out.add(euclidean.mapping);
        out.add(euclidean.pivot);
        out.add(euclidean.rotation);
    }

    @Override
    public final void readState(TypeSevenElement in) {
        super.readState(in);
        in.remove(origin);
        in.remove(unit);
        in.remove(euclidean.fromBasis);
        in.remove(euclidean.toBasis);
        in.remove(euclidean.fromInverse);
        in.remove(euclidean.toInverse);
        in.remove(euclidean.mapping);
        in.remove(euclidean.pivot);
        in.remove(euclidean.rotation);
    }

    @Override
    public final boolean isSameAs(PGElement elem) {
        // The class must match exactly. Two bases then count as the same when their origin
        // matrices are similar; unit and euclidean are not compared.
        if (elem.getClass() != getClass()) {
            return false;
        }
        BasisElement tr = (BasisElement) elem;
        return tr.origin.isSimilarTo(origin);
    }

    @Override
    public final String describe(ExpressionFormatter fmt) {
        // The cast assumes the producing algorithm is a Basis. pointCount 1 to 4 selects the name;
        // any other count gives "_ ".
        switch (((Basis) algorithm).pointCount) {
            case 1:
                return "Translation Basis";
            case 2:
                return "Rotation Basis";
            case 3:
                return "Affine Basis";
            case 4:
                return "Projective Basis";
            default:
                return "_ ";
        }
    }

    @Override
    public final String getLabelPrefix() {
        return "Bas";
    }

    // makes this the active basis, or clears it if it already is
    @Override
    public final boolean toggleSelect() {
        if (dispatcher.construction.getGeometry().getBasis() == this) {
            dispatcher.construction.setActiveView((BasisElement) null);
        } else {
            dispatcher.construction.setActiveView(this);
        }
        // Returns true on both paths.
        return true;
    }

    @Override
    public final boolean isDockable() {
        return true;
    }

    @Load
    public final void setAsGeometry() {
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper w) {
        return w.wrap(this);
    }

    /**
     * Changes vec in place and returns the same object, so calls can be chained, as in
     * basis.applyOrigin(p).normalizeZ(). When origin.unitFlag is set, vec is returned unchanged.
     */
    public final Vec applyOrigin(Vec vec) {
        if (!origin.unitFlag) {
            vec.rightMultiply(origin);
        }
        return vec;
    }

    public final Vec applyUnit(Vec vec) {
        if (!unit.unitFlag) {
            vec.rightMultiply(unit);
        }
        return vec;
    }

    /**
     * Differs from applyUnit only in using leftMultiply instead of rightMultiply.
     */
    public final Vec applyUnitInverse(Vec vec) {
        if (!unit.unitFlag) {
            vec.leftMultiply(unit);
        }
        return vec;
    }

    public final Vec applyOriginInverse(Vec vec) {
        if (!origin.unitFlag) {
            vec.leftMultiply(origin);
        }
        return vec;
    }

    /** Maps a conic into the basis frame: C becomes origin^T C origin, the conic whose points
     *  are the basis coordinates of the points of C. */
    public final ComplexMatrix3 transformConic(ComplexMatrix3 conic) {
        // tmpA holds the transpose of origin. The product is built in tmpB and then copied over
        // conic, so the argument itself is overwritten and returned.
        tmpA.set(origin).transpose();
        tmpB.set(tmpA).multiply(conic).multiply(origin);
        conic.set(tmpB);
        return conic;
    }

    public final ComplexMatrix3 transformBasis(ComplexMatrix3 source) {
        // tmpA must hold the transpose before tmpB uses it. Both are reused on every call, and the
        // result is copied back into source.
        tmpA.set(unit).swapAcrossDiagonal();
        tmpB.set(unit).multiply(source).multiply(tmpA);
        source.set(tmpB);
        return source;
    }
}

package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

/**
 * Base of the conic views, which sample the curve into screen pixel arrays on rebuild and paint
 * from those arrays. It holds the matrix the samples were taken from and its companion, and lets
 * a rebuild keep the previous matrix once.
 */
public abstract class PixelCachePort extends ElementPort {

    /** the conic matrix the samples were taken from */
    protected ComplexMatrix3 transform = new ComplexMatrix3();

    /** companion matrix used to find the parts of the conic on the screen */
    protected ComplexMatrix3 inverse = new ComplexMatrix3();

    /** when set, the next rebuild keeps the matrix instead of reading it from the element */
    protected boolean keepMatrix;

    /** the value keepMatrix takes after the next rebuild */
    protected boolean keepMatrixNext;

    /** pixels around the pointer within which the curve counts as hit */
    private static final int HIT_DISTANCE = 4;

    private final Vec hitProbe = new Vec(0, 0, 0);

    private final Complex hitValue = new Complex();

    protected PixelCachePort(PGElement element, ViewPort owner) {
        super(element, owner);
    }

    /**
     * The curve is hit when the quadratic form of the sampled matrix changes sign (or vanishes)
     * among the pointer and the corners of a small square around it.
     */
    @Override
    public boolean hitTest(int x, int y) {
        int sign = 0;
        for (int i = 0; i < 5; i++) {
            int dx = i == 0 ? 0 : (i % 2 == 0 ? HIT_DISTANCE : -HIT_DISTANCE);
            int dy = i == 0 ? 0 : (i < 3 ? HIT_DISTANCE : -HIT_DISTANCE);
            owner.toWorld(x + dx, y + dy, hitProbe);
            double q = hitValue.setFromMatrixVec(transform, hitProbe).re;
            int s = q > 0 ? 1 : (q < 0 ? -1 : 0);
            if (s == 0 || (sign != 0 && s != sign)) {
                return true;
            }
            sign = s;
        }
        return false;
    }
}

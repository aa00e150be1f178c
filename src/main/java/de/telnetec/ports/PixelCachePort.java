package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.ComplexMatrix3;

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

    protected PixelCachePort(PGElement element, ViewPort owner) {
        super(element, owner);
    }
}

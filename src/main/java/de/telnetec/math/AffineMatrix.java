package de.telnetec.math;

import java.awt.geom.AffineTransform;

/**
 * A real 3x3 matrix acting on homogeneous plane coordinates (column vectors), used to place
 * images. Operations compose like AffineTransform: concatenate, translate and scale multiply
 * from the right, so they act first on the points.
 */
public final class AffineMatrix {

    public static final AffineMatrix IDENTITY = new AffineMatrix();
    /** The matrix images are drawn with when none is given. */
    public static final AffineMatrix DEFAULT_TRANSFORM = new AffineMatrix();

    public double m00 = 1, m01, m02;
    public double m10, m11 = 1, m12;
    public double m20, m21, m22 = 1;

    public AffineMatrix() {
    }

    public AffineMatrix(double m00, double m01, double m02, double m10, double m11, double m12,
                        double m20, double m21, double m22) {
        set(m00, m01, m02, m10, m11, m12, m20, m21, m22);
    }

    /** The real parts of a complex matrix. */
    public AffineMatrix(ComplexMatrix3 m) {
        set(m.re00, m.re01, m.re02, m.re10, m.re11, m.re12, m.re20, m.re21, m.re22);
    }

    /** The matrix of a Java2D transform. */
    public AffineMatrix(AffineTransform t) {
        set(t.getScaleX(), t.getShearX(), t.getTranslateX(), t.getShearY(), t.getScaleY(),
            t.getTranslateY(), 0, 0, 1);
    }

    public AffineMatrix(AffineMatrix m) {
        set(m.m00, m.m01, m.m02, m.m10, m.m11, m.m12, m.m20, m.m21, m.m22);
    }

    private void set(double a00, double a01, double a02, double a10, double a11, double a12,
                     double a20, double a21, double a22) {
        m00 = a00; m01 = a01; m02 = a02;
        m10 = a10; m11 = a11; m12 = a12;
        m20 = a20; m21 = a21; m22 = a22;
    }

    /** this = this * m. */
    public AffineMatrix concatenate(AffineMatrix m) {
        set(m00 * m.m00 + m01 * m.m10 + m02 * m.m20, m00 * m.m01 + m01 * m.m11 + m02 * m.m21,
            m00 * m.m02 + m01 * m.m12 + m02 * m.m22,
            m10 * m.m00 + m11 * m.m10 + m12 * m.m20, m10 * m.m01 + m11 * m.m11 + m12 * m.m21,
            m10 * m.m02 + m11 * m.m12 + m12 * m.m22,
            m20 * m.m00 + m21 * m.m10 + m22 * m.m20, m20 * m.m01 + m21 * m.m11 + m22 * m.m21,
            m20 * m.m02 + m21 * m.m12 + m22 * m.m22);
        return this;
    }

    public AffineMatrix translate(double dx, double dy) {
        return concatenate(new AffineMatrix(1, 0, dx, 0, 1, dy, 0, 0, 1));
    }

    public AffineMatrix scale(double s) {
        return scaleXY(s, s);
    }

    public AffineMatrix scale(double sx, double sy) {
        return scaleXY(sx, sy);
    }

    public AffineMatrix scaleXY(double sx, double sy) {
        return concatenate(new AffineMatrix(sx, 0, 0, 0, sy, 0, 0, 0, 1));
    }

    /** A new matrix, the inverse of this one (the adjugate; scale does not matter). */
    public AffineMatrix inverse() {
        return new AffineMatrix(m11 * m22 - m12 * m21, m02 * m21 - m01 * m22, m01 * m12 - m02 * m11,
                                m12 * m20 - m10 * m22, m00 * m22 - m02 * m20, m02 * m10 - m00 * m12,
                                m10 * m21 - m11 * m20, m01 * m20 - m00 * m21, m00 * m11 - m01 * m10);
    }

    /** The image of the point (x, y, z). */
    public Vec apply(double x, double y, double z) {
        return new Vec(m00 * x + m01 * y + m02 * z, m10 * x + m11 * y + m12 * z,
                       m20 * x + m21 * y + m22 * z);
    }

    /** Whether the matrix keeps the line at infinity, so Java2D can draw with it. */
    public boolean isAffine() {
        return Math.abs(m20) < 1e-12 * Math.abs(m22) && Math.abs(m21) < 1e-12 * Math.abs(m22);
    }

    public AffineTransform toAffineTransform() {
        return new AffineTransform(m00 / m22, m10 / m22, m01 / m22, m11 / m22, m02 / m22,
                                   m12 / m22);
    }
}

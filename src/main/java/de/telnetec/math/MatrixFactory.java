package de.telnetec.math;

/**
 * Builds the real plane maps that carry the standard frame to given points: the origin (0, 0),
 * the unit points (1, 0) and (0, 1) and, for projective maps, (1, 1). Entries are in the order
 * rightMultiply applies them (row, column).
 */
public final class MatrixFactory {

    private MatrixFactory() {
    }

    /** The translation carrying the origin to a. */
    public static ComplexMatrix3 fromOnePoint(Vec a) {
        double[] p = xy(a);
        return toMatrix(new double[] { 1, 0, p[0], 0, 1, p[1], 0, 0, 1 });
    }

    /** The similarity carrying the origin to a and (1, 0) to b. */
    public static ComplexMatrix3 fromTwoPoints(Vec a, Vec b) {
        return toMatrix(similarity(a, b));
    }

    /** The affine map carrying the origin to a, (1, 0) to b and (0, 1) to c. */
    public static ComplexMatrix3 fromThreePoints(Vec a, Vec b, Vec c) {
        return toMatrix(affine(a, b, c));
    }

    /** The projective map carrying the origin to a, (1, 0) to b, (1, 1) to c and (0, 1) to d. */
    public static ComplexMatrix3 fromFourPoints(Vec a, Vec b, Vec c, Vec d) {
        return toMatrix(projective(a, b, c, d));
    }

    /** The translation carrying a to b. */
    public static ComplexMatrix3 create(Vec a, Vec b) {
        double[] p = xy(a), q = xy(b);
        return toMatrix(new double[] { 1, 0, q[0] - p[0], 0, 1, q[1] - p[1], 0, 0, 1 });
    }

    /** The similarity carrying a1 to b1 and a2 to b2. */
    public static ComplexMatrix3 create(Vec a1, Vec a2, Vec b1, Vec b2) {
        return toMatrix(multiply(similarity(b1, b2), inverse(similarity(a1, a2))));
    }

    /** The affine map carrying a1, a2, a3 to b1, b2, b3. */
    public static ComplexMatrix3 create(Vec a1, Vec a2, Vec a3, Vec b1, Vec b2, Vec b3) {
        return toMatrix(multiply(affine(b1, b2, b3), inverse(affine(a1, a2, a3))));
    }

    /** The projective map carrying a1 .. a4 to b1 .. b4. */
    public static ComplexMatrix3 create(Vec a1, Vec a2, Vec a3, Vec a4, Vec b1, Vec b2, Vec b3,
                                        Vec b4) {
        return toMatrix(multiply(projective(b1, b2, b3, b4), inverse(projective(a1, a2, a3, a4))));
    }

    private static double[] xy(Vec v) {
        return new double[] { v.realX / v.realZ, v.realY / v.realZ };
    }

    private static double[] similarity(Vec a, Vec b) {
        double[] p = xy(a), q = xy(b);
        double ux = q[0] - p[0], uy = q[1] - p[1];
        return new double[] { ux, -uy, p[0], uy, ux, p[1], 0, 0, 1 };
    }

    private static double[] affine(Vec a, Vec b, Vec c) {
        double[] p = xy(a), q = xy(b), r = xy(c);
        return new double[] { q[0] - p[0], r[0] - p[0], p[0], q[1] - p[1], r[1] - p[1], p[1], 0, 0, 1 };
    }

    /** Carries the standard frame (0,0), (1,0), (1,1), (0,1) to a, b, c, d. */
    private static double[] projective(Vec a, Vec b, Vec c, Vec d) {
        return multiply(fromBasis(a, b, d, c), inverse(fromBasis(
                new Vec(0, 0, 1), new Vec(1, 0, 1), new Vec(0, 1, 1), new Vec(1, 1, 1))));
    }

    /** The map carrying e1, e2, e3 and (1, 1, 1) to p, q, r and s. */
    private static double[] fromBasis(Vec p, Vec q, Vec r, Vec s) {
        double[] m = { p.realX, q.realX, r.realX, p.realY, q.realY, r.realY, p.realZ, q.realZ, r.realZ };
        double[] l = apply(inverse(m), s.realX, s.realY, s.realZ);
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++)
                m[3 * row + col] *= l[col];
        return m;
    }

    private static double[] apply(double[] m, double x, double y, double z) {
        return new double[] { m[0] * x + m[1] * y + m[2] * z, m[3] * x + m[4] * y + m[5] * z,
                              m[6] * x + m[7] * y + m[8] * z };
    }

    private static double[] multiply(double[] a, double[] b) {
        double[] c = new double[9];
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                for (int k = 0; k < 3; k++)
                    c[3 * i + j] += a[3 * i + k] * b[3 * k + j];
        return c;
    }

    private static double[] inverse(double[] m) {
        double[] a = { m[4] * m[8] - m[5] * m[7], m[2] * m[7] - m[1] * m[8], m[1] * m[5] - m[2] * m[4],
                       m[5] * m[6] - m[3] * m[8], m[0] * m[8] - m[2] * m[6], m[2] * m[3] - m[0] * m[5],
                       m[3] * m[7] - m[4] * m[6], m[1] * m[6] - m[0] * m[7], m[0] * m[4] - m[1] * m[3] };
        double det = m[0] * a[0] + m[1] * a[3] + m[2] * a[6];
        for (int i = 0; i < 9; i++)
            a[i] /= det;
        return a;
    }

    private static ComplexMatrix3 toMatrix(double[] m) {
        return new ComplexMatrix3().setFields(m[0], 0, m[1], 0, m[2], 0, m[3], 0, m[4], 0, m[5], 0,
                                              m[6], 0, m[7], 0, m[8], 0);
    }
}

package de.telnetec.math;

/**
 * Orthogonal 3x3 matrix that turns the sphere of a spherical view. transform maps a vector from
 * the construction into the view; applyInverse maps back. Real and imaginary parts are turned
 * alike.
 */
public final class RotationMatrix {

    private final double[] m = new double[9];

    public RotationMatrix() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 9; i++) {
            m[i] = (i % 4 == 0) ? 1.0 : 0.0;
        }
    }

    /** copies the given rotation */
    public void setTransform(RotationMatrix other) {
        System.arraycopy(other.m, 0, m, 0, 9);
    }

    public boolean sameAs(RotationMatrix other) {
        for (int i = 0; i < 9; i++) {
            if (m[i] != other.m[i]) {
                return false;
            }
        }
        return true;
    }

    /** turns the view about its horizontal axis by the given angle in degrees */
    public void rotateX(double degrees) {
        double a = Math.toRadians(degrees);
        double c = Math.cos(a), s = Math.sin(a);
        premultiply(1, 0, 0, 0, c, -s, 0, s, c);
    }

    /** turns the view about its vertical axis by the given angle in degrees */
    public void rotateY(double degrees) {
        double a = Math.toRadians(degrees);
        double c = Math.cos(a), s = Math.sin(a);
        premultiply(c, 0, s, 0, 1, 0, -s, 0, c);
    }

    private void premultiply(double a0, double a1, double a2, double a3, double a4, double a5,
            double a6, double a7, double a8) {
        double[] a = {a0, a1, a2, a3, a4, a5, a6, a7, a8};
        double[] r = new double[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[3 * i + j] = a[3 * i] * m[j] + a[3 * i + 1] * m[3 + j] + a[3 * i + 2] * m[6 + j];
            }
        }
        System.arraycopy(r, 0, m, 0, 9);
    }

    /** result = M * v; result may be v itself */
    public Vec transform(Vec v, Vec result) {
        return multiply(v, result, 3, 1);
    }

    /** result = transpose(M) * v, the inverse turn; result may be v itself */
    public Vec applyInverse(Vec v, Vec result) {
        return multiply(v, result, 1, 3);
    }

    /** result = A * v where A[i][j] = m[i * row + j * col]; result may be v itself */
    private Vec multiply(Vec v, Vec result, int row, int col) {
        int r1 = row, r2 = 2 * row, c1 = col, c2 = 2 * col;
        double rx = m[0] * v.realX + m[c1] * v.realY + m[c2] * v.realZ;
        double ry = m[r1] * v.realX + m[r1 + c1] * v.realY + m[r1 + c2] * v.realZ;
        double rz = m[r2] * v.realX + m[r2 + c1] * v.realY + m[r2 + c2] * v.realZ;
        double ix = m[0] * v.imagX + m[c1] * v.imagY + m[c2] * v.imagZ;
        double iy = m[r1] * v.imagX + m[r1 + c1] * v.imagY + m[r1 + c2] * v.imagZ;
        double iz = m[r2] * v.imagX + m[r2 + c1] * v.imagY + m[r2 + c2] * v.imagZ;
        result.realX = rx;
        result.realY = ry;
        result.realZ = rz;
        result.imagX = ix;
        result.imagY = iy;
        result.imagZ = iz;
        return result;
    }
}

package de.telnetec.geometry.formula;

/**
 * Integer relations by lattice reduction: for real numbers x1..xn it looks for small integers
 * a1..an with a1 x1 + ... + an xn close to 0, by LLL reduction of the lattice spanned by the rows
 * (e_i, C x_i) with C = 10^digits.
 */
final class LatticeReduction {

    private LatticeReduction() {
    }

    /**
     * The coefficients of the shortest relation found, or null when the input is not finite or
     * the reduction does not settle.
     */
    static double[] reduce(double[] x, int digits) {
        int n = x.length;
        double scale = Math.pow(10, digits);
        double[][] b = new double[n][n + 1];
        for (int i = 0; i < n; i++) {
            if (Double.isNaN(x[i]) || Double.isInfinite(x[i])) {
                return null;
            }
            b[i][i] = 1;
            b[i][n] = Math.rint(scale * x[i]);
        }
        if (!lll(b)) {
            return null;
        }
        double[] r = new double[n];
        System.arraycopy(b[0], 0, r, 0, n);
        return r;
    }

    private static double dot(double[] a, double[] b) {
        double s = 0;
        for (int i = 0; i < a.length; i++) s += a[i] * b[i];
        return s;
    }

    /** LLL with delta 3/4 on the rows of b, in place; false when it does not finish. */
    private static boolean lll(double[][] b) {
        int n = b.length;
        int k = 1;
        for (int steps = 0; k < n; steps++) {
            if (steps > 10000) {
                return false;
            }
            double[][] bs = new double[n][];
            double[][] mu = new double[n][n];
            double[] norm = new double[n];
            for (int i = 0; i < n; i++) {
                bs[i] = b[i].clone();
                for (int j = 0; j < i; j++) {
                    mu[i][j] = norm[j] == 0 ? 0 : dot(b[i], bs[j]) / norm[j];
                    for (int t = 0; t < bs[i].length; t++) bs[i][t] -= mu[i][j] * bs[j][t];
                }
                norm[i] = dot(bs[i], bs[i]);
            }
            for (int j = k - 1; j >= 0; j--) {
                double q = Math.rint(mu[k][j]);
                if (q != 0) {
                    for (int t = 0; t < b[k].length; t++) b[k][t] -= q * b[j][t];
                    for (int t = 0; t <= j; t++) mu[k][t] -= q * (t == j ? 1 : mu[j][t]);
                }
            }
            if (norm[k] >= (0.75 - mu[k][k - 1] * mu[k][k - 1]) * norm[k - 1]) {
                k++;
            } else {
                double[] h = b[k];
                b[k] = b[k - 1];
                b[k - 1] = h;
                k = Math.max(k - 1, 1);
            }
        }
        return true;
    }
}

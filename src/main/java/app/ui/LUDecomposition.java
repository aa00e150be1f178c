package app.ui;

/**
 * Complex matrix algebra for the script functions: inverse and linear solve by Gaussian
 * elimination with partial pivoting, and the eigen decomposition of a square matrix, the
 * eigenvalues in diagonal and the eigenvectors as the columns of lu (from the Schur form of
 * shifted QR steps).
 */
public final class LUDecomposition {

	private static final double EPS = 1e-13;

	/** The eigenvalues. */
	public final MatrixRow diagonal;

	/** The eigenvectors, one per column, in the order of the eigenvalues. */
	public final Matrix lu;

	public LUDecomposition(Matrix a) throws MatrixException {
		if (a.rows != a.cols) {
			throw new MatrixException("matrix is not square");
		}
		int n = a.rows;
		Matrix t = a.copy();
		Matrix q = identity(n);
		schur(t, q);
		diagonal = new MatrixRow(n);
		for (int i = 0; i < n; i++) {
			diagonal.set(i + 1, new MatrixEntry(t.re[i][i], t.im[i][i]));
		}
		// Eigenvectors of the triangular T by back substitution, then back to A's basis by Q.
		Matrix y = new Matrix(n, n);
		for (int k = 0; k < n; k++) {
			y.re[k][k] = 1;
			for (int i = k - 1; i >= 0; i--) {
				double sr = 0, si = 0;
				for (int j = i + 1; j <= k; j++) {
					sr += t.re[i][j] * y.re[j][k] - t.im[i][j] * y.im[j][k];
					si += t.re[i][j] * y.im[j][k] + t.im[i][j] * y.re[j][k];
				}
				double dr = t.re[i][i] - t.re[k][k], di = t.im[i][i] - t.im[k][k];
				if (dr * dr + di * di < EPS * EPS) {
					dr = EPS;
					di = 0;
				}
				double[] v = div(-sr, -si, dr, di);
				y.re[i][k] = v[0];
				y.im[i][k] = v[1];
			}
		}
		lu = multiply(q, y);
		for (int k = 0; k < n; k++) {
			double norm = 0;
			for (int i = 0; i < n; i++) norm += lu.re[i][k] * lu.re[i][k] + lu.im[i][k] * lu.im[i][k];
			norm = Math.sqrt(norm);
			if (norm > 0) {
				for (int i = 0; i < n; i++) {
					lu.re[i][k] /= norm;
					lu.im[i][k] /= norm;
				}
			}
		}
	}

	public static Matrix inverse(Matrix a) throws MatrixException {
		if (a.rows != a.cols) {
			throw new MatrixException("matrix is not square");
		}
		return solve(a, identity(a.rows));
	}

	/** The X with AX = B. */
	public static Matrix solve(Matrix a, Matrix b) throws MatrixException {
		if (a.rows != a.cols || b.rows != a.rows) {
			throw new MatrixException("dimensions do not match");
		}
		int n = a.rows;
		Matrix m = a.copy();
		Matrix x = b.copy();
		for (int k = 0; k < n; k++) {
			int p = pivot(m, k);
			if (Math.hypot(m.re[p][k], m.im[p][k]) < EPS) {
				throw new MatrixException("matrix is singular");
			}
			swapRows(m, p, k);
			swapRows(x, p, k);
			eliminateBelow(m, x, k);
		}
		for (int k = n - 1; k >= 0; k--) {
			for (int c = 0; c < x.cols; c++) {
				double sr = x.re[k][c], si = x.im[k][c];
				for (int j = k + 1; j < n; j++) {
					sr -= m.re[k][j] * x.re[j][c] - m.im[k][j] * x.im[j][c];
					si -= m.re[k][j] * x.im[j][c] + m.im[k][j] * x.re[j][c];
				}
				double[] v = div(sr, si, m.re[k][k], m.im[k][k]);
				x.re[k][c] = v[0];
				x.im[k][c] = v[1];
			}
		}
		return x;
	}

	static int pivot(Matrix m, int k) {
		int p = k;
		double best = -1;
		for (int i = k; i < m.rows; i++) {
			double a = Math.hypot(m.re[i][k], m.im[i][k]);
			if (a > best) {
				best = a;
				p = i;
			}
		}
		return p;
	}

	static void swapRows(Matrix m, int i, int j) {
		if (i == j) return;
		double[] t = m.re[i];
		m.re[i] = m.re[j];
		m.re[j] = t;
		t = m.im[i];
		m.im[i] = m.im[j];
		m.im[j] = t;
	}

	/** Subtracts multiples of row k from the rows below, in m and alongside in x (may be null). */
	static void eliminateBelow(Matrix m, Matrix x, int k) {
		for (int i = k + 1; i < m.rows; i++) {
			double[] f = div(m.re[i][k], m.im[i][k], m.re[k][k], m.im[k][k]);
			if (f[0] == 0 && f[1] == 0) continue;
			subtractRow(m, i, k, f);
			if (x != null) subtractRow(x, i, k, f);
		}
	}

	private static void subtractRow(Matrix m, int i, int k, double[] f) {
		for (int j = 0; j < m.cols; j++) {
			m.re[i][j] -= f[0] * m.re[k][j] - f[1] * m.im[k][j];
			m.im[i][j] -= f[0] * m.im[k][j] + f[1] * m.re[k][j];
		}
	}

	private static double[] div(double ar, double ai, double br, double bi) {
		double d = br * br + bi * bi;
		return new double[] {(ar * br + ai * bi) / d, (ai * br - ar * bi) / d};
	}

	private static Matrix identity(int n) {
		Matrix m = new Matrix(n, n);
		for (int i = 0; i < n; i++) m.re[i][i] = 1;
		return m;
	}

	private static Matrix multiply(Matrix a, Matrix b) {
		Matrix c = new Matrix(a.rows, b.cols);
		for (int i = 0; i < a.rows; i++)
			for (int j = 0; j < b.cols; j++)
				for (int k = 0; k < a.cols; k++) {
					c.re[i][j] += a.re[i][k] * b.re[k][j] - a.im[i][k] * b.im[k][j];
					c.im[i][j] += a.re[i][k] * b.im[k][j] + a.im[i][k] * b.re[k][j];
				}
		return c;
	}

	/**
	 * Brings t to upper triangular (Schur) form, first to Hessenberg form and then by shifted QR
	 * steps, all with Givens rotations accumulated in q, so that A = Q T Q*.
	 */
	private static void schur(Matrix t, Matrix q) {
		int n = t.rows;
		for (int j = 0; j < n - 2; j++) {
			for (int i = n - 1; i > j + 1; i--) {
				double[] g = rotateRows(t, i - 1, i, j);
				rotateColumns(t, i - 1, i, g);
				rotateColumns(q, i - 1, i, g);
			}
		}
		for (int hi = n - 1; hi > 0; hi--) {
			for (int iter = 0; iter < 100 * n; iter++) {
				if (Math.hypot(t.re[hi][hi - 1], t.im[hi][hi - 1])
						<= EPS * (Math.hypot(t.re[hi][hi], t.im[hi][hi]) + Math.hypot(t.re[hi - 1][hi - 1], t.im[hi - 1][hi - 1]) + EPS)) {
					break;
				}
				// Wilkinson shift: the eigenvalue of the trailing 2x2 block nearer to its last entry.
				double ar = t.re[hi - 1][hi - 1], ai = t.im[hi - 1][hi - 1];
				double br = t.re[hi - 1][hi], bi = t.im[hi - 1][hi];
				double cr = t.re[hi][hi - 1], ci = t.im[hi][hi - 1];
				double dr = t.re[hi][hi], di = t.im[hi][hi];
				double hr = (ar - dr) / 2, hI = (ai - di) / 2;
				double discR = hr * hr - hI * hI + (br * cr - bi * ci);
				double discI = 2 * hr * hI + (br * ci + bi * cr);
				double mod = Math.hypot(discR, discI);
				double sr = Math.sqrt(Math.max(0, (mod + discR) / 2));
				double si = Math.copySign(Math.sqrt(Math.max(0, (mod - discR) / 2)), discI);
				if (hr * sr + hI * si < 0) {
					sr = -sr;
					si = -si;
				}
				double[] frac = div(br * cr - bi * ci, br * ci + bi * cr, hr + sr, hI + si);
				double muR = dr - frac[0], muI = di - frac[1];
				if (Double.isNaN(muR) || Double.isNaN(muI) || Double.isInfinite(muR) || iter % 11 == 10) {
					// An exceptional shift breaks cycles.
					muR = dr + Math.hypot(cr, ci);
					muI = di;
				}
				for (int i = 0; i <= hi; i++) {
					t.re[i][i] -= muR;
					t.im[i][i] -= muI;
				}
				double[][] rot = new double[hi][];
				for (int k = 0; k < hi; k++) {
					rot[k] = rotateRows(t, k, k + 1, k);
				}
				for (int k = 0; k < hi; k++) {
					rotateColumns(t, k, k + 1, rot[k]);
					rotateColumns(q, k, k + 1, rot[k]);
				}
				for (int i = 0; i <= hi; i++) {
					t.re[i][i] += muR;
					t.im[i][i] += muI;
				}
			}
			t.re[hi][hi - 1] = 0;
			t.im[hi][hi - 1] = 0;
		}
	}

	/**
	 * The rotation G = [[c, s], [-conj(s), c]] of rows r1 and r2 that zeroes t[r2][col] against
	 * t[r1][col], applied to those rows; returns (c, s re, s im).
	 */
	private static double[] rotateRows(Matrix t, int r1, int r2, int col) {
		double xr = t.re[r1][col], xi = t.im[r1][col], yr = t.re[r2][col], yi = t.im[r2][col];
		double nx = Math.hypot(xr, xi), ny = Math.hypot(yr, yi), norm = Math.hypot(nx, ny);
		double c, sr, si;
		if (ny == 0) {
			c = 1;
			sr = 0;
			si = 0;
		} else if (nx == 0) {
			c = 0;
			sr = yr / ny;
			si = -yi / ny;
		} else {
			c = nx / norm;
			double ur = xr / nx, ui = xi / nx;
			sr = (ur * yr + ui * yi) / norm;
			si = (ui * yr - ur * yi) / norm;
		}
		for (int j = 0; j < t.cols; j++) {
			double ar = t.re[r1][j], ai = t.im[r1][j], br = t.re[r2][j], bi = t.im[r2][j];
			t.re[r1][j] = c * ar + (sr * br - si * bi);
			t.im[r1][j] = c * ai + (sr * bi + si * br);
			t.re[r2][j] = -(sr * ar + si * ai) + c * br;
			t.im[r2][j] = -(sr * ai - si * ar) + c * bi;
		}
		return new double[] {c, sr, si};
	}

	/** Multiplies columns c1 and c2 of m from the right by the adjoint of the rotation g. */
	private static void rotateColumns(Matrix m, int c1, int c2, double[] g) {
		double c = g[0], sr = g[1], si = g[2];
		for (int i = 0; i < m.rows; i++) {
			double ar = m.re[i][c1], ai = m.im[i][c1], br = m.re[i][c2], bi = m.im[i][c2];
			m.re[i][c1] = c * ar + (sr * br + si * bi);
			m.im[i][c1] = c * ai + (sr * bi - si * br);
			m.re[i][c2] = -(sr * ar - si * ai) + c * br;
			m.im[i][c2] = -(sr * ai + si * ar) + c * bi;
		}
	}
}

package app.ui;

/**
 * The matrix xI - A at x = 0, that is -A, brought to upper triangular form by row operations
 * that keep its determinant (a row swap negates one of the rows). The product of the diagonal
 * of matrix is det(-A) = (-1)^n det(A).
 */
public final class MatrixHolder {
	public final Matrix matrix;

	public MatrixHolder(Matrix a) throws MatrixException {
		if (a.rows != a.cols) {
			throw new MatrixException("matrix is not square");
		}
		int n = a.rows;
		Matrix m = a.copy();
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				m.re[i][j] = -m.re[i][j];
				m.im[i][j] = -m.im[i][j];
			}
		}
		for (int k = 0; k < n; k++) {
			int p = LUDecomposition.pivot(m, k);
			if (m.re[p][k] == 0 && m.im[p][k] == 0) {
				// A zero column: the determinant is 0, shown by the zero on the diagonal.
				continue;
			}
			if (p != k) {
				LUDecomposition.swapRows(m, p, k);
				for (int j = 0; j < n; j++) {
					m.re[k][j] = -m.re[k][j];
					m.im[k][j] = -m.im[k][j];
				}
			}
			LUDecomposition.eliminateBelow(m, null, k);
		}
		matrix = m;
	}
}

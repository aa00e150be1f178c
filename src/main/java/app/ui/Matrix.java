/*
 * Holds a complex matrix as two parallel arrays of real and imaginary parts; get and set take
 * indices from 1, while code in the package indexes the arrays from 0.
 */
package app.ui;

/**
 * A complex matrix with rows and columns counted from 1.
 */
public final class Matrix {
	public final int rows;
	public final int cols;
	final double[][] re;
	final double[][] im;

	public Matrix(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		re = new double[rows][cols];
		im = new double[rows][cols];
	}

	public MatrixEntry get(int row, int col) {
		return new MatrixEntry(re[row - 1][col - 1], im[row - 1][col - 1]);
	}

	public void set(int row, int col, MatrixEntry e) {
		re[row - 1][col - 1] = e.real;
		im[row - 1][col - 1] = e.imag;
	}

	Matrix copy() {
		Matrix m = new Matrix(rows, cols);
		for (int i = 0; i < rows; i++) {
			// Each row is cloned, so in-place row operations on the copy leave this matrix
			// unchanged.
			m.re[i] = re[i].clone();
			m.im[i] = im[i].clone();
		}
		return m;
	}
}

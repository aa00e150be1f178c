package app.ui;

/**
 * One complex entry of a Matrix.
 */
public final class MatrixEntry {
	public final double real;
	public final double imag;

	public MatrixEntry(double real, double imag) {
		this.real = real;
		this.imag = imag;
	}
}

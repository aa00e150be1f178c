package app.ui;

/**
 * A matrix that a computation cannot use: not square, or singular.
 */
public final class MatrixException extends Exception {
	public MatrixException(String message) {
		super(message);
	}
}

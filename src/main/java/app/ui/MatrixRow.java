package app.ui;

/**
 * A complex vector with indices from 1 to size.
 */
public final class MatrixRow {
	public final int size;
	private final MatrixEntry[] entries;

	public MatrixRow(int size) {
		this.size = size;
		entries = new MatrixEntry[size];
	}

	public MatrixEntry get(int i) {
		return entries[i - 1];
	}

	public void set(int i, MatrixEntry e) {
		entries[i - 1] = e;
	}
}

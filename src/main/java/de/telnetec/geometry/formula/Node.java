package de.telnetec.geometry.formula;

/**
 * A position in the script source: character offset and line (from 1).
 */
public final class Node {
	/** Offset of the character in the source. */
	public int index;
	/** Line of the character, counted from 1. */
	public int line;

	@Override
	public boolean equals(Object o) {
		return o instanceof Node && ((Node) o).index == index && ((Node) o).line == line;
	}

	@Override
	public int hashCode() {
		return index * 31 + line;
	}

	@Override
	public String toString() {
		return line + ":" + index;
	}
}

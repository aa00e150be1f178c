package de.telnetec.geometry.formula;

/**
 * A range between two nodes.
 */
public final class NodeRange {
	/** The first node. */
	public Node first;
	/** The second node. */
	public Node second;

	/**
	 * Creates a new range of one node.
	 * 
	 * @param node
	 *            the node.
	 */
	public NodeRange(FormulaLog console, Node node) {
		second = node;
		first = node;
	}

	/**
	 * Creates a new range using the nodes as first and last node.
	 * 
	 * @param d1
	 *            the first node.
	 * @param d2
	 *            the second node.
	 */
	public NodeRange(final FormulaLog console, final Node d1, final Node d2) {
		first = d1;
		second = d2;
	}

	/**
	 * Describe the range.
	 * 
	 * @return the string representation of this range.
	 */
	@Override
	public final String toString() {
		if (first.equals(second))
			return first.toString();
		else
			return first.toString() + "-" + second.toString();
	}
}

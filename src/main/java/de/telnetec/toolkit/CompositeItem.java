/*
 * Groups several atoms of a formula into one item. layout() gathers every child of the formula
 * except kinds 2 and 3 and this item itself, then hands them to the layoutChildren hook, which
 * subclasses override to place them.
 */
package de.telnetec.toolkit;

import java.util.Vector;

public class CompositeItem extends Box {

	/**
	 * Upper and lower parts; they stay null until a subclass assigns them in layoutChildren.
	 */
	Atom firstChild = null;
	Atom secondChild = null;

	private Vector<Atom> children = new Vector<Atom>();

	/**
	 * Set by a subclass once layoutChildren has placed the parts; layout() resets it first, so
	 * canSplit only reports the latest layout.
	 */
	boolean laidOut = false;

	public CompositeItem() {
	}

	@Override
	public void setArgument(Object m) {
	}

	@Override
	public final int getKind() {
		// Kind 5 is not one of the kinds 2 and 3 that layout() filters out.
		return 5;
	}

	@Override
	public final double getAscent() {
		return ascent;
	}

	@Override
	public final double getDescent() {
		return descent;
	}

	public final boolean canSplit() {
		return laidOut;
	}

	public final void layout(Formula f) {
		laidOut = false;
		children.clear();

		// collects all children except the shifted ones (kinds 2 and 3) and this item
		for (Atom child : f.children) {
			if (child.getKind() != 2
					&& child.getKind() != 3 && child != this)
				children.add(child);
		}
		// The gathered list is rebuilt on each call, so a subclass sees only the children present
		// at this layout.
		layoutChildren(f, children);
	}

	protected void layoutChildren(Formula f, Vector<Atom> children) {
	}

}

/*
 * Groups geometric elements into twelve lazily created vectors indexed by kind, so counts and
 * indexed lookups per kind are cheap. add chooses the bucket. Every whole-collection walk
 * (toString, formatElements, toArray, getElementAt) visits buckets in index order and each bucket
 * in insertion order. Points come first, then lines, loci, numbers, polygons and conics. Bucket 6
 * is never filled by add.
 */
package de.telnetec.geometry;

import java.util.Vector;

public class ElementCollection {
	/**
	 * Bucket indices: 0 points, 1 lines and segments, 2 loci, 3 numbers, 4 polygons, 5 conics, 7
	 * texts, 8 invariants, 9 bases, 10 PGTG elements, 11 anything else; buckets stay null until
	 * first used.
	 */
	protected Vector[] buckets = new Vector[12];
	/**
	 * Initial capacity given to each bucket vector when insert creates it; copy passes it on.
	 */
	private int capacity;

	public ElementCollection() {
		this(10);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		boolean yes = false;
		sb.append("[");
		for (int i = 0; i < buckets.length; i++) {
			Vector vec = buckets[i];
			if (vec == null) {
				continue;
			}
			for (int j = 0; j < vec.size(); j++) {
				Object o = vec.elementAt(j);
				if (yes) sb.append(",");
				yes = true;
				sb.append(o);
			}
		}
		sb.append("]");
		return sb.toString();
	}

	public ElementCollection(int i) {
		capacity = i;
	}

	private PGElement getElement(int etype, int j) {
		Vector vec = buckets[etype];
		if (vec == null || j >= vec.size()) {
			return null;
		} else {
			return (PGElement) vec.elementAt(j);
		}
	}

	public final PGPoint getPoint(int i) {
		return (PGPoint) getElement(0, i);
	}

	public final PGConic getConic(int i) {
		return (PGConic) getElement(5, i);
	}

	public final PGLine getLine(int i) {
		return (PGLine) getElement(1, i);
	}

	/**
	 * Counts only LineSegment entries among the lines. cnt starts at -1, so the pre-increment
	 * numbers the first segment 0. Example: for lines [L, S, S] and i = 1 it returns the third
	 * line.
	 */
	public final LineSegment getSegment(int i) {
		int cnt = -1;
		for (int j = 0; j < countOfKind(1); j++) {
			if (getLine(j) instanceof LineSegment && ++cnt == i) {
				return (LineSegment) getLine(j);
			}
		}
		return null;
	}

	public final PGNumber getFirstNumber(int i) {
		return (PGNumber) getElement(3, 0);
	}

	public final DraftingLocus getFirstLocus(int i) {
		return (DraftingLocus) getElement(2, 0);
	}

	public final PGPolygon getPolygon(int i) {
		return (PGPolygon) getElement(4, i);
	}

	public final BasisElement getFirstBasis(int i) {
		return (BasisElement) getElement(9, 0);
	}

	public final PGElement getFirstOther(int i) {
		return getElement(11, 0);
	}

	public final InvariantElement getInvariant(int i) {
		return (InvariantElement) getElement(8, i);
	}

	public final PGTG getFirstTG(int i) {
		return (PGTG) getElement(10, 0);
	}

	/**
	 * Treats all buckets as one list, reducing the index by each skipped bucket's size. With 3
	 * points and 2 lines, i = 4 skips the points (i becomes 1) and returns the second line. An
	 * index past the end gives null.
	 */
	public final PGElement getElementAt(int i) {
		for (int j = 0; j < buckets.length; j++) {
			Vector vec = buckets[j];
			if (vec == null) {
				continue;
			}
			if (i < vec.size()) {
				return (PGElement) vec.elementAt(i);
			}
			i -= vec.size();
		}
		return null;
	}

	/**
	 * Empties the buckets but keeps their vectors allocated.
	 */
	public final void clear() {
		for (int i = 0; i < buckets.length; i++) {
			Vector vec = buckets[i];
			if (vec != null) {
				vec.removeAllElements();
			}
		}
	}

	/**
	 * The instanceof checks run in this order, so a type matching several goes to the first match;
	 * LineSegment, being a PGLine, lands in bucket 1.
	 */
	public final void add(PGElement pelement) {
		if (pelement instanceof PGPoint) {
			insert(0, pelement);
			return;
		}
		if (pelement instanceof PGLine) {
			insert(1, pelement);
			return;
		}
		if (pelement instanceof PGConic) {
			insert(5, pelement);
			return;
		}
		if (pelement instanceof DraftingLocus) {
			insert(2, pelement);
			return;
		}
		if (pelement instanceof PGPolygon) {
			insert(4, pelement);
			return;
		}
		if (pelement instanceof PGNumber) {
			insert(3, pelement);
			return;
		}
		if (pelement instanceof BasisElement) {
			insert(9, pelement);
			return;
		}
		if (pelement instanceof InvariantElement) {
			insert(8, pelement);
			return;
		}
		if (pelement instanceof PGTG) {
			insert(10, pelement);
			return;
		}
		if (pelement instanceof TextElement) {
			insert(7, pelement);
		} else {
			insert(11, pelement);
		}
	}

	private void insert(int vec, PGElement i) {
		if (buckets[vec] == null) {
			buckets[vec] = new Vector(capacity);
		}
		buckets[vec].addElement(i);
	}

	/**
	 * Removes only the first equal occurrence, from the first bucket that holds one.
	 */
	public final void remove(PGElement pgelement) {
		for (int j = 0; j < buckets.length; j++) {
			Vector vec = buckets[j];
			if (vec == null) {
				continue;
			}
			if (vec.removeElement(pgelement)) {
				return;
			}
		}
	}

	public final String formatElements() {
		StringBuilder buf = new StringBuilder(30);
		buf.append("(");
		boolean first = true;
		for (int i = 0; i < 12; i++) {
			Vector vec = buckets[i];
			if (vec == null) {
				continue;
			}
			for (int j = 0; j < vec.size(); j++) {
				if (first) {
					first = false;
				} else {
					buf.append(",");
				}
				buf.append(vec.elementAt(j));
			}
		}
		buf.append(")");
		return buf.toString();
	}

	/**
	 * The array is sized by size() first, then filled in the same bucket order that getElementAt
	 * uses.
	 */
	public final PGElement[] toArray() {
		int ptr = 0;
		PGElement[] result = new PGElement[size()];
		for (int i = 0; i < buckets.length; i++) {
			Vector vec = buckets[i];
			if (vec == null) {
				continue;
			}
			for (int j = 0; j < vec.size(); j++) {
				result[ptr++] = (PGElement) vec.elementAt(j);
			}
		}
		return result;
	}

	/**
	 * Returns a number only when exactly one text is held; zero texts or several texts give null.
	 */
	public final PGNumber getTextNumber() {
		if (countOfKind(7) == 1) {
			return ((TextElement) getElement(7, 0)).findFirstNumber();
		}
		return null;
	}

	private int countOfKind(int i) {
		Vector vec = buckets[i];
		if (vec == null) {
			return 0;
		}
		return vec.size();
	}

	public final int countPoints() {
		return countOfKind(0);
	}

	public final int countLines() {
		return countOfKind(1);
	}

	public final int countSegments() {
		int sz = 0;
		for (int j = 0; j < countOfKind(1); j++) {
			if (getLine(j) instanceof LineSegment) {
				sz++;
			}
		}
		return sz;
	}

	public final int countConics() {
		return countOfKind(5);
	}

	public final int countLoci() {
		return countOfKind(2);
	}

	public final int countPolygons() {
		return countOfKind(4);
	}

	public final int countNumbers() {
		return countOfKind(3);
	}

	public final int countBases() {
		return countOfKind(9);
	}

	public final int countInvariants() {
		return countOfKind(8);
	}

	public final int countTGs() {
		return countOfKind(10);
	}

	public final int countTexts() {
		return countOfKind(7);
	}

	public final int countOthers() {
		return countOfKind(11);
	}

	public final int size() {
		int sz = 0;
		for (int i = 0; i < buckets.length; i++) {
			sz += countOfKind(i);
		}
		return sz;
	}

	public final boolean contains(PGElement pgelement) {
		for (int j = 0; j < buckets.length; j++) {
			Vector vec = buckets[j];
			if (vec != null && vec.contains(pgelement)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each non-empty bucket gets a shallow Vector clone. The copy can then be added to or removed
	 * from on its own, while the elements themselves are shared. Empty buckets stay null in the
	 * copy.
	 */
	public final ElementCollection copy() {
		ElementCollection h = new ElementCollection(capacity);
		for (int j = 0; j < buckets.length; j++) {
			Vector vec = buckets[j];
			if (vec != null && !vec.isEmpty()) {
				h.buckets[j] = (Vector) vec.clone();
			}
		}
		return h;
	}

	public final PGElement getLastElement() {
		// Scans from the highest bucket index down to the first bucket that is not empty.
		for (int i = buckets.length - 1; i >= 0; i--) {
			Vector vec = buckets[i];
			if (vec != null && !vec.isEmpty()) {
				return (PGElement) vec.lastElement();
			}
		}
		return null;
	}

	public final PGElement getFirstElement() {
		return getElementAt(0);
	}

	public final boolean isEmpty() {
		if (size() == 0) {
			return true;
		} else {
			return false;
		}
	}
}

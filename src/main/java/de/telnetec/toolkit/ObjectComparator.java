package de.telnetec.toolkit;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders table cells: numbers by value, texts and other objects by their text in the order of
 * the current locale.
 */
public final class ObjectComparator implements Comparator<Object> {

	private static Collator collator = Collator.getInstance();

	/** Takes the text order of the current locale. */
	public static void initialize() {
		collator = Collator.getInstance();
	}

	@Override
	public int compare(Object a, Object b) {
		if (a == b) {
			return 0;
		}
		if (a == null) {
			return -1;
		}
		if (b == null) {
			return 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		if (a instanceof Boolean && b instanceof Boolean) {
			return ((Boolean) a).compareTo((Boolean) b);
		}
		return collator.compare(a.toString(), b.toString());
	}
}

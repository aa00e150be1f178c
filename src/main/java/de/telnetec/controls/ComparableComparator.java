package de.telnetec.controls;

import java.util.Comparator;

/**
 * Orders values by their own natural order; null comes first.
 */
final class ComparableComparator implements Comparator<Object> {

    @Override
    public int compare(final Object a, final Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return ((Comparable) a).compareTo(b);
    }
}

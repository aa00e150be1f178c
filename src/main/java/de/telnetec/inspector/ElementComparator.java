package de.telnetec.inspector;

import java.util.Comparator;

/**
 * Orders the inspected elements under one attribute; each element object counts once.
 */
final class ElementComparator implements Comparator<Object> {

    ElementComparator(final AttributeIndex index) {
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        if (o1 == o2) {
            return 0;
        }
        int h1 = System.identityHashCode(o1);
        int h2 = System.identityHashCode(o2);
        if (h1 != h2) {
            return h1 < h2 ? -1 : 1;
        }
        // Rare equal hashes: fall back to the class and text.
        int c = o1.getClass().getName().compareTo(o2.getClass().getName());
        return c != 0 ? c : (o1.toString().compareTo(o2.toString()) <= 0 ? -1 : 1);
    }
}

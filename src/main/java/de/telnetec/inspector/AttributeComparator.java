package de.telnetec.inspector;

import java.util.Comparator;

/**
 * Orders the attributes of one cluster of an AttributeIndex by their order index, then by id.
 * Attributes with the same order index and id count as the same attribute.
 */
final class AttributeComparator implements Comparator<Object> {

    AttributeComparator(final AttributeIndex index) {
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        Attribute a = (Attribute) o1;
        Attribute b = (Attribute) o2;
        if (a.getOrder() != b.getOrder()) {
            return a.getOrder() < b.getOrder() ? -1 : 1;
        }
        return Integer.compare(a.getId(), b.getId());
    }
}

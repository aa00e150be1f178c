package de.telnetec.inspector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Walks the attributes of an AttributeIndex that have at least one element, cluster by cluster in
 * cluster order and by order index inside a cluster.
 */
final class IndexIterator implements Iterator<Attribute> {

    private final Iterator<Attribute> items;

    IndexIterator(final AttributeIndex index) {
        ArrayList<Attribute> list = new ArrayList<Attribute>();
        for (Object group : index.groups) {
            for (Object o : ((TreeMap) group).entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (!((TreeSet) entry.getValue()).isEmpty()) {
                    list.add((Attribute) entry.getKey());
                }
            }
        }
        items = list.iterator();
    }

    @Override
    public boolean hasNext() {
        return items.hasNext();
    }

    @Override
    public Attribute next() {
        if (!items.hasNext()) {
            throw new NoSuchElementException();
        }
        return items.next();
    }
}

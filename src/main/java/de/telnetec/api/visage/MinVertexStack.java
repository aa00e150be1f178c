package de.telnetec.api.visage;

import de.telnetec.proguard.API;

import java.util.Collections;
import java.util.Comparator;

/**
 * A priority queue of vertices shown over the view, smallest on top (Dijkstra). The order comes
 * from the comparator; after the keys of queued vertices change, resort restores it.
 */
@API
public class MinVertexStack extends ElementStack {

    private final Comparator<Object> order;

    @API
    @SuppressWarnings("unchecked")
    public MinVertexStack(Comparator comparator) {
        // kept bottom first, so the smallest vertex is the last item
        order = Collections.reverseOrder(comparator);
    }

    @API
    public synchronized void push(Vertex v) {
        items.add(v);
        resort();
    }

    /** Removes and returns the smallest vertex. */
    @API
    public Vertex pop() {
        return (Vertex) popItem();
    }

    @API
    public synchronized boolean contains(Vertex v) {
        return items.contains(v);
    }

    @API
    public synchronized void resort() {
        Collections.sort(items, order);
        changed();
    }
}

/*
 * An edge whose two vertices are ordered, so equality, hashing and the printed form all depend on
 * which vertex comes first.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.proguard.API;

/**
 * An edge that runs from its first vertex to its second.
 */
@API
public class DirectedEdge extends Edge {

    public DirectedEdge(Vertex start, Vertex end, CindyObject cindyObject) {
        super(start, end, cindyObject);
    }

    @Override
    @API
    public boolean equals(Object other) {
        if (other instanceof DirectedEdge) {
            DirectedEdge edge = (DirectedEdge) other;
            // Order matters: an edge from a to b does not equal one from b to a, and the backing
            // object is ignored.
            return getVertex1().equals(edge.getVertex1()) && getVertex2().equals(edge.getVertex2());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Weighting the first name by 31 means swapping the vertices usually changes the hash.
        return getVertex1().name().hashCode() * 31 + getVertex2().name().hashCode();
    }

    @Override
    @API
    public boolean isDirected() {
        return true;
    }

    @Override
    public String toString() {
        return getVertex1().name() + " -> " + getVertex2().name();
    }
}

package de.telnetec.api.examples;

import de.telnetec.api.visage.DistanceGA;
import de.telnetec.api.visage.Vertex;

import java.util.Comparator;

/**
 * Orders vertices by the distance a DistanceGA stored on them, smallest first; a vertex without
 * a distance counts as infinitely far.
 */
final class VertexDistanceComparator implements Comparator<Vertex> {

    @Override
    public int compare(Vertex a, Vertex b) {
        return Double.compare(distance(a), distance(b));
    }

    private static double distance(Vertex v) {
        String d = v.getAttribute(DistanceGA.ATTR_DISTANCE);
        return d == null ? Double.POSITIVE_INFINITY : Double.parseDouble(d);
    }
}

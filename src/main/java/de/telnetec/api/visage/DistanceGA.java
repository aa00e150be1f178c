package de.telnetec.api.visage;

import de.telnetec.proguard.API;

/**
 * Base of graph algorithms that give every vertex a distance from the start vertex (BFS,
 * Bellman-Ford, Dijkstra). The distance is kept in the vertex attribute "distance" and shown
 * after the vertex label; infinity is shown as the infinity sign.
 */
@API
public abstract class DistanceGA extends GraphAlgorithm {

    public static final String ATTR_DISTANCE = "distance";

    /** These algorithms run from a start vertex. */
    @Override
    @API
    public int modeSpecialVertices() {
        return MODE_SPEC_VERTICES_START;
    }

    /** The vertex's distance; a vertex without one is at infinity. */
    @API
    public double getVertexDistance(Vertex v) {
        String d = v.getAttribute(ATTR_DISTANCE);
        return d == null ? Double.POSITIVE_INFINITY : Double.parseDouble(d);
    }

    @API
    public void setVertexDistance(Vertex v, double distance) {
        v.setAttribute(ATTR_DISTANCE, Double.toString(distance));
        v.getCindyObject().setLabelAppendix(": " + formatDistance(distance));
    }

    /** Every vertex gets distance infinity, the start vertex 0. */
    @API
    protected void initDistances() {
        for (Vertex v : graph.vertices()) {
            setVertexDistance(v, v.isStartVertex() ? 0.0 : Double.POSITIVE_INFINITY);
        }
    }

    static String formatDistance(double d) {
        if (Double.isInfinite(d)) {
            return String.valueOf(INFTY);
        }
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        return Double.toString(d);
    }
}

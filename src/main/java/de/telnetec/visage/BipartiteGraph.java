package de.telnetec.visage;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.InspectorControl;

import java.awt.Color;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of matching algorithms on a bipartite graph with undirected edges. init splits the
 * vertices into two sides by colouring each connected part alternately, starting from its first
 * vertex, and marks every edge as not in the matching; the vertices of the first side are the
 * sources.
 */
public abstract class BipartiteGraph extends GraphAlgorithm {

    static final String ATTR_SIDE = "side";

    static final String SIDE_SOURCE = "source";

    static final String SIDE_SINK = "sink";

    /** The overlays shown while the matching runs. */
    protected abstract InspectorControl[] getTools();

    /** The matching itself; runs on the algorithm thread. */
    protected abstract void runMatching();

    @Override
    protected final InspectorControl[] getControls() {
        return getTools();
    }

    @Override
    protected void init() {
        for (Edge e : graph.edges()) {
            e.setAttribute("matching", "no");
        }
        Set<Vertex> seen = new HashSet<Vertex>();
        for (Vertex start : graph.vertices()) {
            if (!seen.add(start)) {
                continue;
            }
            start.setAttribute(ATTR_SIDE, SIDE_SOURCE);
            ArrayDeque<Vertex> todo = new ArrayDeque<Vertex>();
            todo.add(start);
            while (!todo.isEmpty()) {
                Vertex v = todo.poll();
                String other = SIDE_SOURCE.equals(v.getAttribute(ATTR_SIDE)) ? SIDE_SINK : SIDE_SOURCE;
                for (Edge e : graph.outgoing(v)) {
                    Vertex w = e.otherVertex(v);
                    if (seen.add(w)) {
                        w.setAttribute(ATTR_SIDE, other);
                        todo.add(w);
                    }
                }
            }
        }
    }

    @Override
    protected final void runAlgorithm() {
        runMatching();
    }

    /** Whether the vertex lies on the source side. */
    protected final boolean isSource(Vertex v) {
        return SIDE_SOURCE.equals(v.getAttribute(ATTR_SIDE));
    }

    @Override
    public boolean modeUndirectedEdges() {
        return true;
    }

    @Override
    public boolean modeDirectedEdges() {
        return false;
    }

    @Override
    public int modeSpecialVertices() {
        return MODE_SPEC_VERTICES_NONE;
    }

    @Override
    public Color getDefaultVertexColor() {
        return Color.gray;
    }

    @Override
    public Color getDefaultEdgeColor() {
        return Color.gray;
    }

    @Override
    public String intlKey() {
        return "BipartiteMatching";
    }
}

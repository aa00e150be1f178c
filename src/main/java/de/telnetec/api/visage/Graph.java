package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.proguard.API;

import java.util.Random;
import java.util.Vector;

/**
 * The graph a graph algorithm works on: its vertices and its undirected and directed edges, each
 * backed by an element of the construction.
 */
@API
public class Graph {

    /** the algorithm this graph belongs to */
    public final GraphAlgorithm algorithm;

    private final Vector<Vertex> vertices = new Vector<Vertex>();

    private final Vector<Edge> edges = new Vector<Edge>();

    private final Random random = new Random();

    public Graph(GraphAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * A copy of the vertices: the algorithm thread walks it while the graph tools change the graph.
     */
    @API
    public Vector<Vertex> vertices() {
        return new Vector<Vertex>(vertices);
    }

    /** A copy of the edges, like {@link #vertices()}. */
    @API
    public Vector<Edge> edges() {
        return new Vector<Edge>(edges);
    }

    @API
    public int numVertices() {
        return vertices.size();
    }

    @API
    public boolean isEmpty() {
        return vertices.isEmpty();
    }

    @API
    public Vertex vertex(int i) {
        return vertices.elementAt(i);
    }

    /**
     * A random vertex when the algorithm asks for randomness, otherwise the first one; null for an
     * empty graph.
     */
    @API
    public Vertex randomVertex() {
        if (vertices.isEmpty()) {
            return null;
        }
        if (algorithm != null && !algorithm.randomness()) {
            return vertices.firstElement();
        }
        return vertices.elementAt(random.nextInt(vertices.size()));
    }

    /** The vertex backed by the element, or null. */
    public Vertex vertexOf(PGElement element) {
        for (Vertex v : vertices()) {
            if (v.refersTo(element)) {
                return v;
            }
        }
        return null;
    }

    @API
    public Vertex vertexForName(String name) {
        for (Vertex v : vertices()) {
            if (v.name().equals(name)) {
                return v;
            }
        }
        return null;
    }

    /** Adds a vertex for the object's element, or returns the one it already has. */
    public Vertex addVertex(CindyObject object) {
        Vertex v = vertexOf(object.getElement());
        if (v == null) {
            v = new Vertex(object);
            vertices.add(v);
        }
        return v;
    }

    public Vertex getOrAddVertex(PGPoint point) {
        Vertex v = vertexOf(point);
        if (v == null) {
            v = addVertex(new CindyObject(algorithm.document, point));
        }
        return v;
    }

    public Edge addUndirectedEdge(Vertex v1, Vertex v2, CindyObject object) {
        Edge e = new Edge(v1, v2, object);
        edges.add(e);
        return e;
    }

    public DirectedEdge addDirectedEdge(Vertex start, Vertex end, CindyObject object) {
        DirectedEdge e = new DirectedEdge(start, end, object);
        edges.add(e);
        return e;
    }

    /** Removes the edges backed by the element. */
    public void removeEdge(PGElement element) {
        for (int i = edges.size() - 1; i >= 0; i--) {
            if (edges.elementAt(i).isBackedBy(element)) {
                edges.removeElementAt(i);
            }
        }
    }

    /** Removes the vertex backed by the element together with its edges. */
    public void removeVertex(PGElement element) {
        Vertex v = vertexOf(element);
        if (v == null) {
            return;
        }
        vertices.remove(v);
        for (int i = edges.size() - 1; i >= 0; i--) {
            Edge e = edges.elementAt(i);
            if (e.getVertex1() == v || e.getVertex2() == v) {
                edges.removeElementAt(i);
            }
        }
    }

    /**
     * The edges leaving the vertex: every undirected edge at it and every directed edge that
     * starts there.
     */
    @API
    public Vector<Edge> outgoing(Vertex v) {
        Vector<Edge> result = new Vector<Edge>();
        for (Edge e : edges()) {
            if (leaves(e, v)) {
                result.add(e);
            }
        }
        return result;
    }

    private static boolean leaves(Edge e, Vertex v) {
        if (e.isDirected()) {
            return e.getVertex1().equals(v);
        }
        return e.getVertex1().equals(v) || e.getVertex2().equals(v);
    }

    /** The edge that leads from one vertex to the other, or null. */
    @API
    public Edge findEdge(Vertex from, Vertex to) {
        if (from == null || to == null) {
            return null;
        }
        for (Edge e : edges()) {
            if (leaves(e, from) && e.otherVertex(from).equals(to)) {
                return e;
            }
        }
        return null;
    }

    @API
    public boolean edgeExists(Vertex from, Vertex to) {
        return findEdge(from, to) != null;
    }

    public DirectedEdge findDirectedEdge(Vertex start, Vertex end) {
        for (Edge e : edges()) {
            if (e instanceof DirectedEdge && e.getVertex1().equals(start)
                    && e.getVertex2().equals(end)) {
                return (DirectedEdge) e;
            }
        }
        return null;
    }
}

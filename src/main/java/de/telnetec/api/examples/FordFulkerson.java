package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Algorithm to find a maximum flow in a directed graph.
 */
@Application
@Applet
public class FordFulkerson extends GraphAlgorithm {

	/** Edge key for drawing edge flow. */
	private static final String[] attributeKeys = {"capacity", "flow"};

	@Override
	protected String[] additionalEdgeKeys() {
		return attributeKeys;
	}

	@Override
	public final String getDefaultValue(String key) {
		// Values are stored as strings and read back with Integer.parseInt. Text that is not an
		// integer throws NumberFormatException.
		if (key.equals("capacity"))
			return "3";
		else if (key.equals("flow"))
			return "0";
		return super.getDefaultValue(key);
	}

	@Override
	protected final String labelExpression(CindyObject edge, String key) {
		if (key.equals("capacity")) {
			// Produces a "flow/capacity" label, for example "0/3" for a fresh edge.
			String flowRef = "@{attribute("+edge.getName()+",\""+"flow"+"\")}";
			String flow = flowRef + "/";
			String value = flow + "@{attribute("+edge.getName()+",\""+"capacity"+"\")}";
			return value;
		} else {
			return null;
		}
	}
	
	private static void setFlow(Edge e, int f) {
		e.setAttribute("flow", f + "");
	}
	
	private static int getFlow(Edge e)	{		
		return Integer.parseInt(e.getAttribute("flow"));
	}

	@Override
	public boolean modeUndirectedEdges() {
		return false;
	}

	@Override
	public boolean modeDirectedEdges() {
		return true;
	}


	@Override
	public int modeSpecialVertices() {
		// Two special vertices are used: the start as source and the finish as sink.
		return 2;
	}


	public Color getDefaultVertexColor() {
		return Color.gray;
	}


	public Color getDefaultEdgeColor() {
		return Color.gray;
	}

	/** Color for marking capacity paths. */
	private final static Color pathColor = Color.red;
	/** Color to show flow on edges and the flow value. */
	private final static Color flowColor = new Color(50, 50, 200);


	public String intlKey() {
		return "FordFulkerson";
	}


	private LinkedList<Edge> path; 
	private HashSet<Vertex> visited;
	private HashSet<Edge> augmentedEdges;


	public FordFulkerson() {
		path = new LinkedList<Edge>();
		visited = new HashSet<Vertex>();
		augmentedEdges = new HashSet<Edge>();
	}


	protected void runAlgorithm() {
		
		if (getStartVertex(graph) == null)
			setStartVertex(graph.randomVertex());
		
		if (getFinishVertex(graph) == null) {
			// Make sure it's different.
			Vertex start = getStartVertex(graph);
			Vertex finish = graph.randomVertex();
			// Draws again until the finish differs from the start, so source and sink are
			// distinct.
			while (finish.equals(start))	{
				finish = graph.randomVertex();
			}
			setFinishVertex(finish);
		}
		
		// Ford-Fulkerson method for computing the maximum flow in a flow network.
		while (true) {
			// Recompute the path.
			path.clear();
			// Visited marks belong to one search only and must be cleared before each new path
			// search.
			visited.clear();
			boolean anyPathFound = findPath(getStartVertex(graph), getFinishVertex(graph));
			if (!anyPathFound) {
				break;
			}
			// Show it.
			for (Edge e : path) {
				e.setColor(pathColor);
			}
			// The bottleneck is the smallest residual on the path. For residuals 3, 1 and 2 it is
			// 1. Each edge's residual is taken in the direction the path walks it.
			int bottleneck = Integer.MAX_VALUE;
			Vertex v = getStartVertex(graph);
			for (Edge pathEdge : path) {
				bottleneck = Math.min(bottleneck, residualCapacity(pathEdge, v));
				v = pathEdge.otherVertex(v);
			}
			getApi().message("F-zunehmender Weg mit Fluss " + bottleneck);
			stepDone();
			// Increase flow.
			v = getStartVertex(graph);
			for (Edge e : path) {
				// A path edge walked forward gains the bottleneck, one walked backward gives it
				// back, so at least one edge reaches zero residual in the path's direction.
				setFlow(e, getFlow(e) + (backward(e, v) ? -bottleneck : bottleneck));
				v = e.otherVertex(v);
				augmentedEdges.add(e);
			}
			getApi().message("F-zunehmenden Weg hinzugefügt");
			stepDone();
			// Get colors defaulted to let remaining capacity shine.
			for (Edge e : path) {
				e.setColor(getDefaultEdgeColor());
			}
			getApi().message("Suche f-zunehmenden Weg");
			stepDone();
		}
		
		// Done. Show remaining augmentations: the edges that still carry flow.
		for (Edge e : augmentedEdges) {
			if (getFlow(e) != 0)
				e.setColor(flowColor);
		}
		
		// Sum up the maximum flow.
		int maxFlow = 0;
		// The flow value is the sum of flows on the edges leaving the start vertex.
		for (Edge e : graph.outgoing(getStartVertex(graph))) {
			maxFlow += getFlow(e);
		}
		getApi().message("Maximaler Fluss gefunden: " + maxFlow);
	}

	private boolean findPath(Vertex start, Vertex finish) {
		if (start.equals(finish)) {
			return true;
		}
		for (Edge e : graph.edges()) {
			// Only edges at start with remaining capacity from start can be part of a path: an
			// edge leaving start with capacity left, or an edge entering it with flow to give back.
			if ((e.getVertex1().equals(start) || e.getVertex2().equals(start)) && residualCapacity(e, start) != 0) {
				Vertex next = e.otherVertex(start);
				if (!visited.contains(next)) {
					// start is marked only while the search goes on through it. It is unmarked on
					// failure, so other branches may pass through it again.
					visited.add(start);
					if (findPath(next, finish)) {
						// Edges are prepended as the recursion unwinds, which leaves path in
						// start-to-finish order.
						path.addFirst(e);
						return true;
					} else {
						visited.remove(start);
					}
				}
			}
		}
		return false;
	}

	/** Only a directed edge can be walked backward; an undirected one is walked forward either way. */
	private static boolean backward(Edge e, Vertex from) {
		return e.isDirected() && !e.getVertex1().equals(from);
	}

	private static int residualCapacity(Edge e, Vertex from) {
		if (backward(e, from))
			return getFlow(e);
		return Integer.parseInt(e.getAttribute("capacity")) - getFlow(e);
	}


	protected void init() {
		for (Edge e : graph.edges()) {
			// Every run starts from zero flow on all edges.
			setFlow(e, 0);
		}
		this.defaultColorize(graph);
		augmentedEdges.clear();
		getApi().message("Suche f-zunehmenden Weg");
		this.defaultColorize(graph);
	}


	public Color getStartVertexColor() {
		return Color.green;
	}


	public Color getFinishVertexColor() {
		return Color.red;
	}
	
	@Override
	final protected String getExtraActions() {
		// Adds actions that change an edge's capacity by +1 and -1.
		return ";api.actions.IncreaseCapacity(1);" + "api.actions.IncreaseCapacity(-1)";
	}

}

/*
 * Animates Dijkstra's shortest paths on weighted undirected edges. getControls creates the
 * pseudocode view and a MinVertexStack built with distanceComparator, which init clears and then
 * fills with every vertex after resetting colours and distances, so getControls must run first.
 * runAlgorithm pops one vertex at a time, relaxes edges to neighbours still in the queue, records
 * each improving edge in predecessorEdges, and calls resort after a distance changes. stepDone
 * marks each pause in the animation.
 */
package de.telnetec.api.examples;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.DistanceGA;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.MinVertexStack;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.InspectorControl;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

@Applet
@Application
public class Dijkstra extends DistanceGA {

	private static final Color defaultColor = Color.gray;

	private static final String[][] pseudoCode = {
			{ "Q \u2190 Leere Min-Schlange" }, // 0
			{ "F\u00fcr jeden Knoten v richte ein" }, // 1
			{ "  Farbe(v) \u2190 grau" }, // 2
			{ "  Distanz(v) \u2190 \u221e" }, // 3
			{ "Farbe(s) \u2190 rot" }, // 4
			{ "Distanz(s) \u2190 0" }, // 5
			{ "F\u00fcr alle v aus V" }, // 6
			{ "  F\u00fcge v in Q ein" }, // 7
			{ "Solange wie Q nicht leer ist, wiederhole", "main" }, // 8
			{ "  Nimm den kleinsten Knoten u aus der Min-Schlange" }, // 9
			{ "  Farbe(u) \u2190 blau" }, // 10
			{ "  F\u00fcr jedes v aus Q, das benachbart zu u ist, pr\u00fcfe", "inner" }, // 11
			{ "    Wenn Distanz(v) > Distanz(u) + Gewicht(u,v), aktualisiere",
					"neighb" }, // 12
			{ "      Farbe(v) \u2190 schwarz", "black" }, // 13
			{ "      Distanz(v) \u2190 Distanz(u) + Gewicht(u,v)" }, // 14
			{ "  Farbe(u) \u2190 schwarz", "black" }, // 15
			{ "Fertig", "done" }, // 16
	};

	private PseudoCode pseudoCodeView;

	private MinVertexStack queue;

	private static final Comparator distanceComparator = new VertexDistanceComparator();

	@Override
	protected void init() {
		pseudoCodeView.goTo("main");
		queue.clear();
		// Predecessor edges are cleared at each reset, so colours from an earlier run are not
		// reverted by mistake.
		predecessorEdges.clear();

		defaultColorize(graph);

		System.out.println("init Distances");
		initDistances();
		for (Iterator i = graph.vertices().iterator(); i.hasNext();) {
			Vertex v = (Vertex) i.next();
			// Every vertex enters the queue whether or not it can be reached, so the main loop
			// pops each vertex exactly once.
			queue.push(v);
		}
	}

	@Override
	protected void runAlgorithm() {

		while (!queue.isEmpty()) {
			pseudoCodeView.goTo("main");
			pseudoCodeView.nextLine();
			Vertex currentVertex = queue.pop();
			currentVertex.flash(Color.blue, 500);
			currentVertex.setColor(Color.blue);
			pseudoCodeView.nextLine();
			stepDone();

			for (Iterator i = graph.outgoing(currentVertex).iterator(); i.hasNext();) {
				Edge connEdge = (Edge) i.next();
				Vertex vertexInQueue = connEdge.otherVertex(currentVertex);

				// Only neighbours still queued are relaxed; popped vertices keep the distance they
				// had when they left.
				if (queue.contains(vertexInQueue)) {
					connEdge.flash(Color.blue, 250);
					connEdge.setColor(Color.blue);
					pseudoCodeView.goTo("inner");
					pseudoCodeView.goTo("neighb");
					Color revertToColor = getDefaultEdgeColor();

					double tempDistance = getVertexDistance(currentVertex)
							+ connEdge.getWeight();
					// Example: current vertex at 4, edge weight 3, neighbour at 10; 7 < 10, so the
					// neighbour drops to 7 and this edge becomes its predecessor.
					if (getVertexDistance(vertexInQueue) > tempDistance) {

						vertexInQueue.setColor(Color.black);

						Edge pred = predecessorEdges.get(vertexInQueue);
						if (pred != null)
							pred.setColor(getDefaultEdgeColor());
						// The improving edge keeps relaxedEdgeColor after the pause, while the
						// neighbour's earlier predecessor edge goes back to the default grey.
						revertToColor = de.telnetec.api.examples.Dijkstra.relaxedEdgeColor;

						predecessorEdges.put(vertexInQueue, connEdge);

						// set new distance
						pseudoCodeView.nextLine();
						setVertexDistance(vertexInQueue, tempDistance);
						// The neighbour's distance changed while it sat in the queue, so the queue
						// must be reordered before the next pop.
						queue.resort();
						pseudoCodeView.nextLine();
					}
					stepDone();
					// Runs after the pause: an edge that improved nothing returns to grey.
					connEdge.setColor(revertToColor);
				}
			}

			if (currentVertex.isStartVertex())
				currentVertex.setColor(getStartVertexColor());
			else
				currentVertex.setColor(Color.black);
			pseudoCodeView.goTo("black");
		}
		pseudoCodeView.goTo("done");
	}

	/**
	 * relax operation used this edge to reach a vertex
	 */
	private HashMap<Vertex, Edge> predecessorEdges = new HashMap<Vertex, Edge>();

	private static final Color relaxedEdgeColor = new Color(161, 74, 9);

	public boolean modeUndirectedEdges() {
		return true;
	}

	public boolean modeDirectedEdges() {
		return false;
	}

	public Color getDefaultVertexColor() {
		return defaultColor;
	}

	public Color getDefaultEdgeColor() {
		return defaultColor;
	}

	public Color getStartVertexColor() {
		return Color.red;
	}

	public String intlKey() {
		return "Dijkstra";
	}

	public boolean featureEdgeWeights() {
		return true;
	}

	protected final InspectorControl[] getControls() {
		if (pseudoCodeView == null)
			pseudoCodeView = new PseudoCode(pseudoCode, this);

		if (queue == null)
			queue = new MinVertexStack(distanceComparator);

		return new InspectorControl[] { pseudoCodeView, queue };
	}

}

/*
 * Animates a queue-based shortest-path search over weighted undirected edges. getControls creates
 * the vertex queue, which init empties before it sets every distance to a large finite value and
 * the start to 0, so getControls must run first. runAlgorithm takes vertices from the queue and
 * relaxes each outgoing edge; when an edge lowers a neighbour's distance, that neighbour is queued
 * again and the edge is drawn with an arrow as its predecessor edge, replacing the one drawn
 * before.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.DistanceGA;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexQueue;
import de.telnetec.controls.InspectorControl;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Applet
@Application
public class BellmanFord extends DistanceGA {

	/**
	 * still in the queue
	 */
	private VertexQueue queue;

	/**
	 * relax operation used this edge to reach a vertex
	 */
	private HashMap<Object, Edge> predecessorEdges = new HashMap<Object, Edge>();

	private static final Color activeColor = Color.red;
	private static final Color defaultVertexColor = Color.gray;

	private static final Color relaxedColor = Color.blue;

	public boolean modeUndirectedEdges() {
		return true;
	}

	public boolean modeDirectedEdges() {
		return false;
	}

	public Color getDefaultVertexColor() {
		return defaultVertexColor;
	}

	public Color getDefaultEdgeColor() {
		return Color.gray;
	}

	public void runAlgorithm() {
		predecessorEdges.clear();

		if (graph.numVertices() == 0)
			return;

		// ensure startvertex is set
		if (getStartVertex(graph) == null) {
			setStartVertex(graph.randomVertex());
		}
		Vertex v = getStartVertex(graph);
		// The start's distance is set here as well, so a start picked at random above also begins
		// at 0.
		setVertexDistance(v, 0.0);
		v.setColor(activeColor);
		queue.enqueue(v);
		stepDone();

		while (!queue.isEmpty()) {
			v = queue.remove();
			v.flash(relaxedColor, 500);
			v.setColor(relaxedColor);

			List edgesFromV = graph.outgoing(v);

			Iterator i = edgesFromV.iterator();
			while (i.hasNext()) {
				Edge edge = (Edge) i.next();
				edge.flash(relaxedColor, 500);
				Vertex w = edge.otherVertex(v);
				double edgeWeight = edge.getWeight();
				// Example: v at distance 3 and an edge of weight 2 give 5; a neighbour still at
				// 9.99999999E08 drops to 5 and is queued.
				double alternative = edgeWeight + getVertexDistance(v);

				if (alternative < getVertexDistance(w)) {
					setVertexDistance(w, alternative);

					// The earlier predecessor edge loses its arrow and colour first, so only the
					// new edge is marked.
					Edge pred = predecessorEdges.get(w);
					if (pred != null) {
						pred.setArrow(false);
						pred.setColor(getDefaultEdgeColor());
					}

					predecessorEdges.put(w, edge);
					edge.setArrow(true);
					edge.setColor(getStartVertexColor());

					w.setColor(activeColor);

					// A vertex can enter the queue again each time its distance drops, not only
					// once.
					queue.enqueue(w);
				}
				stepDone();
			}

			if (v.isStartVertex()) {
				v.setColor(getStartVertexColor());
			} else {
				v.setColor(defaultVertexColor);
			}
		}
	}

	protected final InspectorControl[] getControls() {
		if (queue == null)
			queue = new VertexQueue();
		return new InspectorControl[] { queue };
	}

	public void init() {
		// queue is created in getControls, which must therefore run before init.
		queue.clear();
		resetGraph();

		if (graph.isEmpty())
			return;

		Iterator i = graph.vertices().iterator();
		while (i.hasNext()) {
			Vertex v = (Vertex) i.next();
			// Stands in for an unreached distance: any path length below it wins the first
			// comparison in runAlgorithm.
			setVertexDistance(v, 9.99999999E08);
		}

		if (getStartVertex(graph) != null)
			setVertexDistance(getStartVertex(graph), 0);

		defaultColorize(graph);
	}

	public Color getStartVertexColor() {
		return Color.white;
	}

	public boolean featureEdgeWeights() {
		return true;
	}

	public String intlKey() {
		return "bellmanFord";
	}

}

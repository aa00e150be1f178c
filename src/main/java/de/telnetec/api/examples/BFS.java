/*
 * Animates breadth-first search from the start vertex and highlights the matching pseudocode rows
 * as it goes. getControls creates the pseudocode view and the vertex queue, and init then empties
 * the queue, restores default colours and resets distances, so getControls must run before init.
 * runAlgorithm tags each vertex with a "vis" attribute, takes vertices from the queue front, and
 * gives each newly found neighbour distance of its parent plus one before queueing it. stepDone
 * marks each pause in the animation.
 */
package de.telnetec.api.examples;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.DistanceGA;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexQueue;
import de.telnetec.controls.InspectorControl;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

@Applet
@Application
public class BFS extends DistanceGA {
	private static final Logger logger = Logger
			.getLogger("de.telnetec.api.examples.BFS");

	/**
	 * Holds discovered vertices in first-in, first-out order, which makes vertices leave level by
	 * level so that each distance counts hops from the start.
	 */
	private VertexQueue queue;

	/* Pseudocode */
	private static final String[][] pseudoCode = {
			{"Q \u2190 Leere Schlange", "Init"}, // 0
			{"F\u00fcr jeden Knoten v richte ein"}, // 1
			{"  Farbe(v) \u2190 grau"}, // 2
			{"  Distanz(v) \u2190 \u221e"}, // 3
			{"Farbe(s) \u2190 wei\u00df"}, // 4
			{"Distanz(s) \u2190 0"}, // 5
			{"H\u00e4nge s an Q hinten an", "PushStart"}, // 6
			{"Solange wie Q nicht leer ist, wiederhole", "Loop"}, // 7
			{"  Nimm den ersten Knoten u aus der Schlange"}, // 8
			{"  Farbe(u) \u2190 blau"}, // 9
			{"  F\u00fcr jedes v, das benachbart zu u ist, pr\u00fcfe", "Check"}, // 10
			{"    Wenn Farbe(v) = grau, aktualisiere"}, // 11
			{"      Farbe(v) \u2190 rot"}, // 12
			{"      Distanz(v) \u2190 Distanz(u) + 1"}, // 13
			{"      H\u00e4nge v an Q hinten an"}, // 14
			{"  Farbe(u) \u2190 schwarz", "Schwarz"} }; // 15

	/**
	 * Built lazily in getControls from the pseudoCode table. goTo jumps to the row whose second
	 * entry is the label, and nextLine moves down one row, so the order of nextLine calls must
	 * match the row order.
	 */
	private PseudoCode pseudoCodeView;

	@Override
	public boolean modeUndirectedEdges() {
		return true;
	}

	@Override
	public boolean modeDirectedEdges() {
		return true;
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
	public Color getStartVertexColor() {
		return Color.white;
	}

	/* Inspectable2 */

	private static Attribute pseudoCodeProperty = new BooleanAttribute(7, 49,
			11, 63);

	/**
	 * Shared by all instances: the inherited attributes plus the pseudocode toggle, whose id 63 is
	 * the case handled in getAttributeValue and setAttributeValue.
	 */
	private static Vector<Attribute> properties = new Vector<Attribute>();
	static {
		properties.addAll(GraphAlgorithm.attributes);
		properties.add(pseudoCodeProperty);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return properties;
	}

	@Override
	public final Object getAttributeValue(Attribute attribute) {
		switch (attribute.getId()) {
		case 63:
			// Reads the view created in getControls, so the inspector must not query this
			// attribute before the controls exist.
			return pseudoCodeView.isShowing();
		default:
			return super.getAttributeValue(attribute);
		}
	}

	@Override
	public final void setAttributeValue(Attribute attribute,
			AttributeValue value) throws InspectorException {
		switch (attribute.getId()) {
		case 63:
			pseudoCodeView.setShowing(value.asBoolean());
			break;
		default:
			super.setAttributeValue(attribute, value);
		}
	}

	private static final Inspectable2[] emptySections = new Inspectable2[0];

	@Override
	public final Inspectable2[] getChildren() {
		return emptySections;
	}

	/* internationalization */

	public String intlKey() {
		return "BFS";
	}

	@Override
	protected final InspectorControl[] getControls() {
		// Each control is built once and reused, so later calls return the same view and queue
		// objects.
		if (pseudoCodeView == null)
			pseudoCodeView = new PseudoCode(pseudoCode, this);

		if (queue == null)
			queue = new VertexQueue();

		return new InspectorControl[] { pseudoCodeView, queue };
	}

	public void init() {
		queue.clear();
		// The current visibility is read and written back, so a reset keeps whatever the inspector
		// toggle chose; true is used only when no view exists yet.
		boolean lastPseudoCodeShowStatus = true;
		if (pseudoCodeView != null)
			lastPseudoCodeShowStatus = pseudoCodeView.isShowing();
		if (pseudoCodeView != null) {
			pseudoCodeView.setShowing(lastPseudoCodeShowStatus);
			pseudoCodeView.goTo("Init");
		}
		defaultColorize(graph);
		initDistances();
	}

	/**
	 * Der eigentliche BFS-Algorithmus
	 */
	public void runAlgorithm() {
		// An empty graph has no vertex to start from, so the run stops at once.
		if (graph.numVertices() == 0)
			return;

		// mark all vertices as not visited
		for (Vertex v : graph.vertices())
			v.setAttribute("vis", "nv");

		// ensure startvertex is set
		if (getStartVertex(graph) == null) {
			// With no start chosen, a random vertex becomes the start and gets distance 0.
			setStartVertex(graph.randomVertex());
			setVertexDistance(getStartVertex(graph), 0);
		}

		Vertex u = getStartVertex(graph);
		// The start is tagged visited before it is queued, so an edge from a neighbour back to it
		// cannot queue it again.
		u.setAttribute("vis", "v");
		logger.debug("startvertex: " + u);
		pseudoCodeView.goTo("PushStart");
		queue.enqueue(u);
		stepDone();

		while (!queue.isEmpty()) {
			pseudoCodeView.goTo("Loop");
			// remove takes the front vertex, so vertices leave in the order they were found.
			u = queue.remove();
			pseudoCodeView.nextLine();
			u.flash(Color.blue, 500);
			u.setColor(Color.blue);
			pseudoCodeView.nextLine();
			stepDone();

			Iterator i = graph.outgoing(u).iterator();
			while (i.hasNext()) {
				Edge edge = (Edge) i.next();
				Vertex w = edge.otherVertex(u);
				pseudoCodeView.goTo("Check");

				// flash each neighbour only in line-step mode
				if(linestep)
					w.flash(Color.blue, 500);
				pseudoCodeView.nextLine();

				// "nv" means not yet found; tagging the vertex "v" right away means each vertex is
				// queued at most once. Example: if s has neighbours a and b, both get distance 1
				// and are queued before any of their own neighbours, which then get 2.
				if (w.getAttribute("vis").equals("nv")) {

					w.flash(Color.red, 500);
					w.setColor(Color.red);
					double distVertexW = getVertexDistance(u) + 1;
					// The tree edge is coloured by the new distance using the DFS palette, so all
					// edges reaching one level share a colour: distance 1 gives blue, 2 gives
					// green.
					edge.setColor(DFS.colorForIndex((int) distVertexW));

					// The nextLine calls here follow rows 12 to 14 of the table in order, so
					// moving one of these steps means moving its nextLine with it.
					pseudoCodeView.nextLine();
					w.setAttribute("vis", "v");
					setVertexDistance(w, distVertexW);
					pseudoCodeView.nextLine();
					queue.enqueue(w);
					pseudoCodeView.nextLine();
					stepDone();
				}

			}
			// A finished vertex turns black, except the start, which goes back to its start
			// colour.
			Color uColor = u.isStartVertex() ? getStartVertexColor() : Color.black;
			u.setColor(uColor);
			pseudoCodeView.goTo("Schwarz");

		}
	}
}

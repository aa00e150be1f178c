/*
 * Animates depth-first search with an explicit vertex stack and highlights the matching pseudocode
 * rows. getControls creates the pseudocode view and stack, which init resets along with the
 * default colours, so getControls must run first. runAlgorithm tags vertices with a "visited"
 * attribute, follows the first edge to an unvisited neighbour, and when none is left backtracks
 * along the stack, drawing a curved arrow back to the vertex it returns to. colorForIndex picks
 * branch colours here and is also used by BFS for level colours.
 */
package de.telnetec.api.examples;

import de.telnetec.api.PseudoCode;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.api.visage.VertexStack;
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
public class DFS extends GraphAlgorithm {
	private static final Logger logger = Logger
			.getLogger("de.telnetec.api.examples.DFS");

	private static final Color flashColor = Color.blue;

	private static Color startVertexColor = Color.white;
	private static final Color defaultColor = Color.gray;

	/**
	 * Seven base colours; colorForIndex cycles through them and changes brightness once the index
	 * runs past the end.
	 */
	private static Color[] palette = new Color[] { Color.red, Color.blue,
			Color.green, Color.cyan, Color.magenta, Color.orange, Color.yellow };

	/**
	 * Expects i >= 0. wrap counts how many times i has passed the palette; odd wraps darken the
	 * base colour and even wraps brighten it, (wrap + 1) / 2 times. Example: i = 9 gives wrap 1
	 * and base green, darkened once; i = 15 gives wrap 2 and base blue, brightened once; i = 22
	 * gives wrap 3 and base blue, darkened twice.
	 */
	public static Color colorForIndex(int i) {
		int wrap = i / palette.length;
		if (wrap == 0)
			// no need to darken color
			return palette[i];

		Color c = palette[i % palette.length];
		for (int wrapCount = 0; wrapCount < (wrap + 1) / 2; wrapCount++) {
			if ((wrap % 2) == 1)
				c = c.darker();
			else
				c = c.brighter();
		}

		return c;
	}

	/**
	 * goTo jumps to a row by its label (Init, EnsureStart, loop, unvis, nonunvis) and nextLine
	 * moves down, so the calls in runAlgorithm and findUnvisitedEdge depend on this row order.
	 */
	private static String[][] pseudoCode = {
			// Init
			{ "s \u2190 Empty Stack ", "Init" }, // line 0
			{ "if start is unset", "EnsureStart" }, // 1
			{ "  start = random Vertex" }, // 2

			{ "mark start as visited" }, // 3
			{ "push start onto s" }, // 4
			{ "finished = false" }, // 5
			{ "cur = start" }, // 6

			// DFSLoop
			{ "while not finished", "loop" }, // 7
			{ "  for all edges e incident to cur" }, // 8
			{ "    if the other end of e is not visited", "unvis" }, // 9
			{ "      dest = other end of e" }, // 10
			{ "      mark e as visited" }, // 11
			{ "      mark dest as visited" }, // 12
			{ "      push dest onto s" }, // 13
			{ "      continue while loop" }, // 14
			{ "  if s is empty", "nonunvis" }, // 15
			{ "    finished = true" }, // 16
			{ "  else" }, // 17
			{ "    backtrack = pop s" }, // 18
			{ "    add arrow from cur to backtrack" }, // 19
			{ "    cur = backtrack" }, // 20
	};

	private VertexStack stack;
	private PseudoCode pseudoCodeView;

	public boolean modeUndirectedEdges() {
		return true;
	}

	public boolean modeDirectedEdges() {
		return false;
	}

	public int modeSpecialVertices() {
		return 1;
	}

	public Color getDefaultVertexColor() {
		return defaultColor;
	}

	public Color getDefaultEdgeColor() {
		return defaultColor;
	}

	public Color getStartVertexColor() {
		return startVertexColor;
	}

	/* Inspectable2 */

	private static Attribute flashProperty = new BooleanAttribute(7, 49, 10,
			58);

	/**
	 * Shared by all instances: the inherited attributes plus the flash toggle, whose id 58 is the
	 * case handled in getAttributeValue and setAttributeValue.
	 */
	private static Vector<Attribute> properties = new Vector<Attribute>();
	static {
		properties.addAll(GraphAlgorithm.attributes);
		properties.add(flashProperty);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return properties;
	}

	@Override
	public final Object getAttributeValue(Attribute attribute) {
		switch (attribute.getId()) {
		case 58:
			// flash is inherited from GraphAlgorithm; runAlgorithm checks it before flashing each
			// current vertex.
			if (flash)
				return Boolean.TRUE;
			else
				return Boolean.FALSE;
		default:
			return super.getAttributeValue(attribute);
		}
	}

	@Override
	public final void setAttributeValue(Attribute attribute,
			AttributeValue value) throws InspectorException {
		switch (attribute.getId()) {
		case 58:
			flash = value.asBoolean();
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
		return "DFS";
	}

	@Override
	protected final InspectorControl[] getControls() {
		if (pseudoCodeView == null)
			pseudoCodeView = new PseudoCode(pseudoCode, this);

		if (stack == null)
			stack = new VertexStack();

		return new InspectorControl[] { pseudoCodeView, stack};
	}

	/**
	 * pseudoCodeView and stack come from getControls, which must run before this.
	 */
	public void init() {
		pseudoCodeView.goTo("Init");
		stack.clear();
		defaultColorize(graph);
	}

	public void runAlgorithm() {
		if (graph.numVertices() == 0)
			return;

		// mark all vertices as not visited
		for (Vertex v : graph.vertices())
			v.setAttribute("visited", "nv");

		pseudoCodeView.goTo("EnsureStart");
		// When a start already exists, nextLine(2) skips the row that assigns a random start.
		if (getStartVertex(graph) == null) {
			pseudoCodeView.nextLine();

			setStartVertex(graph.randomVertex());
		} else {
			pseudoCodeView.nextLine(2);
		}

		Vertex cur = getStartVertex(graph);
		cur.setAttribute("visited", "v");
		logger.debug("startvertex: " + cur);

		pseudoCodeView.nextLine();
		stack.push(cur);
		stepDone();

		// colorCount picks the colour of the current branch. A backtrack sets dropColorCount, so
		// the next new edge starts a fresh colour. Example: path s-a-b is drawn with index 0
		// (red); after backing up from b to a, an edge a-c gets index 1 (blue).
		int colorCount = 0;
		boolean dropColorCount = false;

		// The start is popped straight back off and becomes cur; the loop runs until cur is null.
		cur = stack.pop();
		pseudoCodeView.nextLine();

		while (cur != null) {
			pseudoCodeView.goTo("loop");
			logger.debug("now looking at " + cur);
			logger.debug("Stack: " + stack);
			if (flash) {
				flash(cur, Color.blue, 500);
			}

			// Returns the first edge in outgoing order whose far end is still "nv", or null when
			// every neighbour has been visited.
			Edge edgeToUnvisitedVertex = findUnvisitedEdge(cur);

			if (edgeToUnvisitedVertex != null) {
				logger.debug("found nonvisited edge "
						+ edgeToUnvisitedVertex);
				if (dropColorCount) {
					dropColorCount = false;
					colorCount++;
					logger.debug("now using color #" + colorCount);
				}

				pseudoCodeView.goTo("unvis");
				Vertex other = edgeToUnvisitedVertex.otherVertex(cur);

				// cur goes back on the stack below other, so once other's branch is used up the
				// search returns to cur.
				stack.push(cur);
				pseudoCodeView.nextLine();
				edgeToUnvisitedVertex.setColor(colorForIndex(colorCount));
				flash(edgeToUnvisitedVertex, flashColor, 400);

				pseudoCodeView.nextLine();
				other.setAttribute("visited", "v");
				other.setColor(colorForIndex(colorCount));

				pseudoCodeView.nextLine();
				stack.push(other);

				pseudoCodeView.nextLine();
			} else {
				pseudoCodeView.goTo("nonunvis");

				// An empty stack means cur has no unvisited neighbour and nowhere to return to, so
				// the search ends here.
				if (stack.isEmpty()) {
					pseudoCodeView.nextLine();
					return;
				}

				else {
					pseudoCodeView.nextLine(3);
					// peek leaves the parent on the stack; the pop after this block then makes it
					// cur.
					Vertex backtrack = stack.peek();

					logger
							.debug("no nonvisited edge found, backtracking");
					addCurvedArrow(cur, backtrack, colorForIndex(colorCount));

					pseudoCodeView.nextLine();
					dropColorCount = true;
					pseudoCodeView.nextLine();
				}
			}

			// After a new edge this pops the neighbour just pushed; after a backtrack it pops the
			// parent.
			if (!stack.isEmpty())
				cur = stack.pop();
			else
				cur = null;

			stepDone();
		}
	}

	// -- helper --

	private Edge findUnvisitedEdge(Vertex vertex) {
		// Every edge checked moves the pseudocode highlight down one row, so the highlight follows
		// the scan. No vertex is tagged here; the caller tags the target.
		pseudoCodeView.nextLine();

		Vector outgoingOfVertex = graph.outgoing(vertex);
		logger.debug("outgoing: " + outgoingOfVertex);
		for (Iterator i = outgoingOfVertex.iterator(); i.hasNext();) {
			Edge edge = (Edge) i.next();
			pseudoCodeView.nextLine();
			Vertex otherVertex = edge.otherVertex(vertex);
			if (otherVertex.getAttribute("visited").equals("nv"))
				return edge;
		}

		return null;
	}
}

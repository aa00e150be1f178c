package de.telnetec.api.examples;

import de.telnetec.api.CindyObject;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.EdgeStack;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.api.visage.Vertex;
import de.telnetec.controls.InspectorControl;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.ports.PortStyle;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Computes an EulerTour.
 */
@Application
@Applet
public class EulerTour extends GraphAlgorithm {
	
	/** Turns on stepwise execution. */
	private boolean stepwise = false;
	/** Turns on edge labels. */
	private boolean labelEdges = true;

	/** Color used for highlighting findings. */
	private static final Color highlightColor = Color.blue;
	/** Color of vertices. */
	private static final Color vertexColor = Color.green.darker();
	/** Color of start vertex. */
	private static Color startColor = Color.red;
	
	/** Color of visited edges. */
	private static final Color visitedEdgeColor = Color.white;
	/** Color of error indicators. */
	private static final Color errorColor = Color.red;
	/** Color of edges. */
	private static final Color edgeColor = vertexColor;


	/** Stack of edges whose destination has not been visited. */
	private EdgeStack edgeStack;


	/**
	 * Level of depth first search, used for choosing a color.
	 */
	private int depth;


	/**
	 * Counter for visited edges, saved as an attribute on the edges.
	 */
	private int edgeCounter;
	
	/** Edge key where sequence position is saved. */
	private static final String[] edgeKeys = new String[] {"position"};

	static {
		Logger.getLogger("de.telnetec.api.examples.EulerTour");
	}
	

	/**
	 * Sets the point size of the element's appearance.
	 */
	@Override
	public final void colorVertex(PGElement e) {
		super.colorVertex(e);
		PortStyle style = e.appearance;
		style.pointSize = 5.0F;
	}

	
	/** Inspectable attribute, whether visualization flashes. */
	private static Attribute flashAttribute = new BooleanAttribute(7, 49, 10, 58);

	/** Inspectable attribute, whether visualization shows steps. */
	private static Attribute stepAttribute = new BooleanAttribute(7, 49, 11, 236);

	/** Inspectable attribute, whether visualization shows labels. */
	private static Attribute labelAttribute = new BooleanAttribute(7, 49, 12, 239);

	/** List of inspectable attributes for eulertour (attributes which are not for a specific moment but persist). */
	private static Vector<Attribute> properties = new Vector<Attribute>();
	static {
		// Common attributes come first, then the three own ones. The same static list is handed
		// out by getAttributes for every instance.
		properties.addAll(attributes);
		properties.add(flashAttribute);
		properties.add(stepAttribute);
		properties.add(labelAttribute);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return properties;
	}
	
	@Override
	public final Object getAttributeValue(Attribute attribute) {
		// The case labels repeat the last constructor argument of the three attributes declared
		// above, so change the two together. Any other id goes to the superclass.
		switch (attribute.getId()) {
		case 58:
			if (flash)
				return Boolean.TRUE;
			else
				return Boolean.FALSE;
		case 236:
			if (stepwise)
				return Boolean.TRUE;
			else
				return Boolean.FALSE;
		case 239:
			if (labelEdges)
				return Boolean.TRUE;
			else
				return Boolean.FALSE;
		}
		return super.getAttributeValue(attribute);
	}

	
	protected String[] additionalEdgeKeys() {
		return edgeKeys;
	}
	
	@Override
	public final String getDefaultValue(String key) {
		if (key.equals("position")) 
			return "0";
		return super.getDefaultValue(key);
	}

	@Override
	protected final String labelExpression(CindyObject owner, String key) {
		if (key.equals("position")) {
			String attributeName = "position";
			// Load the attribute from inspector.
			String get = "attribute("+owner.getName()+",\""+attributeName+"\")";
			// Don't realy want to see 0
			String init = getDefaultValue(attributeName);
			// Builds the label term. For an edge e1 it reads
			// @{if(attribute(e1,"position")=="0","",if
			// (inspect(...),attribute(e1,"position"),""))}. So an unvisited edge shows nothing,
			// and a visited one shows its number only while the sequence-label option is on. The
			// closing "))" ends both ifs.
			String ifDefaultValue = "if(" + get + "==\"" + init + "\",\"\",";
			String conditionInspector = "inspect(curgraphalgorithm(),\"eulertour.sequencelabel\")";
			// Apply appropriate term.
			String text = ifDefaultValue + "if (" + conditionInspector + "," + get + ",\"\"" + "))";
			return "@{" + text + "}";
		}
		return null;
	}


	/** Handle styleing properties.
	 */
	@Override
	public final void setAttributeValue(Attribute attribute, AttributeValue value) throws InspectorException {
		switch (attribute.getId()) {
		case 58:
			flash = value.asBoolean();
			break;
		case 236:
			stepwise = value.asBoolean();
			break;
		case 239:
			labelEdges = value.asBoolean();
			break;
		default:
			super.setAttributeValue(attribute, value);
		}
	}


	@Override
	public final Inspectable2[] getChildren() {
		return sections;
	}
	private static final Inspectable2[] sections = new Inspectable2[0];


	/**
	 * Make sure that edges and vertices look good
	 */
	public void init() {
		resetGraph();
		// Restart from scratch
		edgeStack.clear();
		deselectAll();
		depth = 0;
		// Counter for visited edges.
		edgeCounter = 0;
		for (Edge e : graph.edges()) {
			e.setColor(getDefaultEdgeColor());
			// Resetting to the default "0" hides the label, because labelExpression blanks that value.
			e.setAttribute("position", getDefaultValue("position") + "");
		}
		for (Vertex u : graph.vertices()) {
			if (u.isStartVertex()) {
				u.setSize(7);
			} else {
				u.setSize(5);
			}
		}
	}


	/**
	 * The stack displaying sequence and edges to visit.
	 */
	@Override
	protected final InspectorControl[] getControls() {
		if (edgeStack == null)
			edgeStack = new EdgeStack();
		return new InspectorControl[] {edgeStack};
	}

	/**
	 * Computes an Euler tour of the current graph
	 * with the visiting order saved as edge attribute.
	 * Honors some options from the options bar.
	 * Shows user feedback if an edge is not connected.
	 */
	public void runAlgorithm() {
		resetGraph();
		// Unmark all edges
		for (Edge e : graph.edges()) {
			// findUnvisitedEdge compares against exactly "nv", so every edge must carry this mark
			// before the first depthFirst call.
			e.setAttribute("visited", "nv");
			e.setColor(vertexColor);
		}
		if (graph.isEmpty())
			return;
		if (getStartVertex(graph) == null)
			setStartVertex(graph.randomVertex());
		depthFirst(getStartVertex(graph));
		Vertex z = getStartVertex(graph);
		// Edges come off the stack in reverse of their push order. z follows the tour from the
		// start vertex, and each popped edge must touch the current z.
		while (!edgeStack.isEmpty()) {
			Edge e = edgeStack.pop();
			Vertex v;
			try {
				// otherVertex throws IllegalArgumentException when e does not touch z. The tour
				// then stops and marks the edge and vertex in the error color.
				v = e.otherVertex(z);
			} catch (IllegalArgumentException err) {
				// Edge not connected, signal error.
				flash(e, errorColor, 600);
				e.setColor(errorColor);
				z.setColor(errorColor);
				stepDone();
				return;
			}	
			e.setColor(visitedEdgeColor);
			// Write visiting order.
			edgeCounter = edgeCounter + 1;
			e.setAttribute("position", edgeCounter + "");
			z = v;
			stepDone();
			// If z still has unvisited edges, a sub-tour from z is pushed on top of the stack. It
			// is popped next and so spliced into the tour at z.
			Edge next = findUnvisitedEdge(z);
			if (next != null) {
				flash(z, highlightColor, 300);
				depthFirst(z);
			}
		}
		stepDone();
	} 


	/**
	 * Depth first search, marks edges according to their depth.
	 * 
	 * @param v vertex to start depth first search from.
	 */
	private void depthFirst(Vertex v) {
		// depth only grows during a run, so each sub-tour gets the next color from
		// DFS.colorForIndex.
		depth = depth + 1;
		Edge e = findUnvisitedEdge(v);
		while (e != null) {
			// Remember backtrack path.
			edgeStack.push(e);
			// Traverse edge
			v = e.otherVertex(v);
			// Mark as visisted
			e.setAttribute("visited", "v");
			e.setColor(DFS.colorForIndex(depth));
			if (stepwise)
				stepDone();
			e = findUnvisitedEdge(v);
		}
	}

	/** Finds an outgoing edge that is not yet marked as visited. */
	private Edge findUnvisitedEdge(Vertex v) {
		// Returns the first unmarked edge in g.outgoing order, or null when every edge at v is
		// marked.
		Edge res = null;
		Vector outgoing = graph.outgoing(v);
		for (Iterator eItr = outgoing.iterator(); eItr.hasNext();) {
			Edge e = (Edge) eItr.next();
			String visited = e.getAttribute("visited");
			if (visited.equals("nv")) {
				res = e;
				break;
			}
		}
		return res;
	}


	public boolean modeUndirectedEdges() {
		return true;
	}


	/**
	 * Have to walk along edges, direction does not matter.
	 */
	public boolean modeDirectedEdges() {
		return false;
	}


	public int modeSpecialVertices() {
		return 1;
	}


	public Color getDefaultVertexColor() {
		return vertexColor;
	}

	public Color getDefaultEdgeColor() {
		return edgeColor;
	}

	public Color getStartVertexColor() {
		return startColor;
	}

	public String intlKey() {
		return "EulerTour";
	}

	/**
	 * Sets the line width of the element's appearance.
	 */
	@Override
	public final void styleEdge(PGElement e) {
		super.styleEdge(e);
		PortStyle style = e.appearance;
		style.thickness = 5.0;
	}

}

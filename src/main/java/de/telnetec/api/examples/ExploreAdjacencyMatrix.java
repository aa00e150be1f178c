/*
 * Shows the current graph's adjacency matrix as an inspector control and has no algorithm steps.
 * The matrix is created by whichever of getControls or init runs first, and each init rebinds it
 * to the current graph while keeping its visibility. Two boolean attributes, looked up by id,
 * toggle matrix visibility and directedness. The directed flag also picks which kind of edge the
 * editor allows.
 */
package de.telnetec.api.examples;

import de.telnetec.api.visage.AdjacencyMatrix;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.controls.InspectorControl;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.util.Vector;

@Applet
@Application
public class ExploreAdjacencyMatrix extends GraphAlgorithm {
	private AdjacencyMatrix matrix;

	private static Attribute showingAttribute = new BooleanAttribute(7, 49, 12, 64);
	private static Attribute directedAttribute = new BooleanAttribute(7, 49, 12, 99);

	/**
	 * baseAttributes holds the inherited attributes plus the visibility toggle; allAttributes adds
	 * the directed toggle on top of those.
	 */
	private static Vector baseAttributes = new Vector();
	private static Vector allAttributes = new Vector();
	static {
		baseAttributes.addAll(GraphAlgorithm.attributes);
		baseAttributes.add(showingAttribute);
		
		allAttributes.addAll(baseAttributes);
		allAttributes.add(directedAttribute);
	}
	
	
	@Override
	public final Vector<Attribute> getAttributes() {
		return baseAttributes;
	}
	
	@Override
	public final Object getAttributeValue(Attribute attribute) {
		switch (attribute.getId()) {
		case 64:
			// Reads the matrix directly, so getControls or init must have created it first.
			return matrix.isShowing();
		case 99:
			if (directed)
				return Boolean.TRUE;
			return Boolean.FALSE;
		default:
		}
		return super.getAttributeValue(attribute);
	}

	@Override
	public final void setAttributeValue(Attribute attribute, AttributeValue value) throws InspectorException {
		switch (attribute.getId()) {
		case 64:
			matrix.setShowing(value.asBoolean());
			break;
		case 99:
			directed = value.asBoolean();
			// Updates the field and the matrix together, so the edge modes, intlKey and the
			// displayed matrix stay in agreement.
			matrix.setDirected(directed);
			break;
		default:
			super.setAttributeValue(attribute, value);
		}
	}

	@Override
	public final Inspectable2[] getChildren() {
		return noSections;
	}
	
	private static final Inspectable2[] noSections = new Inspectable2[0];
	
	private boolean directed;

	public ExploreAdjacencyMatrix() {
		this(false);
	}


	/**
	 * True allows only directed edges and false only undirected ones, through modeDirectedEdges
	 * and modeUndirectedEdges.
	 */
	public ExploreAdjacencyMatrix(boolean aDirected) {
		directed = aDirected;
	}


	public boolean modeUndirectedEdges() {
		return !directed;
	}


	public boolean modeDirectedEdges() {
		return directed;
	}


	public int modeSpecialVertices() {
		return 0;
	}


	@Override
	protected final boolean hasSteps() {
		// The matrix control is the only view and there is nothing to step through.
		return false;
	}

	protected void runAlgorithm() {
		// Nothing to be done here.
	}

	public Color getDefaultVertexColor() {
		return Color.green;
	}


	public Color getDefaultEdgeColor() {
		return Color.blue;
	}


	public String intlKey() {
		// A directed instance yields "ExploreAdjMatrix(true)", so each mode gets its own key.
		return "ExploreAdjMatrix" + "(" + directed + ")";
	}

	/**
	 * Binds the matrix to the current graph, keeping its visibility.
	 */
	protected void init() {
		// The matrix starts visible on the first init; later inits keep the user's choice.
		boolean show = true;
		if (matrix != null)
			show = matrix.isShowing();
		else
			matrix = new AdjacencyMatrix(graph);
		// Rebinds even an existing matrix, which may have been built by getControls for an earlier
		// graph.
		matrix.setGraph(graph);
		matrix.setShowing(show);
		matrix.setDirected(directed);
		defaultColorize(graph);
	}
	
	@Override
	final protected InspectorControl[] getControls() {
		if (matrix == null)
			matrix = new AdjacencyMatrix(graph);
		return new InspectorControl[] {matrix};
	}

}

package de.telnetec.api.visage;

import de.telnetec.algorithms.Segment;
import de.telnetec.api.CindyObject;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortStyle;
import de.telnetec.proguard.API;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

/**
 * Provides methods in order to interact and animate vertices of a graph.
 */
@API
public class Vertex {

	/** Cinderella object represented by the vertex */
	private CindyObject cindyObject;

	/** @param cindyObject CindyObject the vertex is representing */
	public Vertex(CindyObject cindyObject) {
		this.cindyObject = cindyObject;
	}

	/**
	 * Tests if another object equals to this one
	 * @param obj other object 
	 */
	@Override
	@API
	public boolean equals(Object obj) {
		// Equality depends only on the element names, so two Vertex objects wrapping elements with
		// the same name are equal.
		if (obj instanceof Vertex) {
			Vertex vertex = (Vertex) obj;
			return name().equals(vertex.name());
		} else
			return false;
	}

	/** @return hash code consistent with {@link #equals(Object)} */
	@Override
	public int hashCode() {
		return name().hashCode();
	}

	/** 
	 * Flashes the vertex in Cinderella
	 * @param color temporary color
	 * @param duration Flash duration
	 */
	@API
	public void flash(Color color, long duration) {
		// Flashes at size 3; the package-private overload lets callers pick the size.
		cindyObject.flash(color, duration, 3);
	}

	/** 
	 * Flashes the vertex in Cinderella with given size
	 * @param color temporary color
	 * @param duration Flash duration
	 * @param size Vertex size
	 */
	@API
	void flash (Color color, long duration, int size) {
		cindyObject.flash(color, duration, size);
	}

	/** @return color of the vertex */
	@API
	public Color getColor() {
		return cindyObject.getColor();
	}

	/** @param color sets the vertex color */
	@API
	public void setColor(Color color) {
		cindyObject.setColor(color);
	}

	/** @return internal name of the vertex */
	@API
	public String name() {
		return cindyObject.getElementName();
	}

	/** @return label of the vertex */
	@API
	public String label() {
		String l = cindyObject.getLabel();
		// Never returns null; a vertex without a label yields the empty string.
		return l == null ? "" : l;
	}
	
	/**
	 * @param name attribute name
	 * @param attributeValue value of the assigned attribute
	 */
	@API
	public void setAttribute(String name, String attributeValue) {
		cindyObject.setUserAttribute(name, attributeValue);
	}
	
	/**
	 * @param name attribute name
	 * @return value of the assigned attribute
	 */
	@API
	public String getAttribute(String name) {
		return cindyObject.getUserAttribute(name);
	}
	
	/** @return a Point */
	@API
	public Point getPosition() {
		return cindyObject.getPointPosition();
	}
	
	@API
	public Point2D getDPosition() {
		return cindyObject.getDPointPosition();
	}
	
	/** sets up the label of the element */
	@API
	public void setDisplayLabel (String label) {
		cindyObject.setAttributeLabel (label);
	}

	/** @return String representation of the vertex */
	@Override
	public String toString() {
		return "(" + cindyObject.getLabel() + ")";
	}

	/** @return internal handled CindyObject */
	@API
	public CindyObject getCindyObject() {
		return cindyObject;
	}
	
	/** @return <code>true</code> if elementattribute "specialvertex" equals "start"
	 * @see #getAttribute(String)
	 */
	@API
	public boolean isStartVertex() {
		// Calling equals on the constant means a missing attribute (null) gives false instead of
		// throwing.
		return "start".equals(getAttribute("specialvertex"));
	}
	
	/** @return <code>true</code> if elementattribute "specialvertex" equals "finish"
	 * @see #getAttribute(String)
	 */
	@API
	public boolean isFinishVertex() {
		return "finish".equals(getAttribute("specialvertex"));
	}
	
	/** @return weight of this vertex (0 on default) */
	@API
	public double getWeight () {
		String w = cindyObject.getUserAttribute("weight");
		// A missing weight counts as 0; a non-numeric stored value makes parseDouble throw
		// NumberFormatException.
		return w == null ? 0 : Double.parseDouble(w);
	}
	
	/** @param value of vertices weight */
	@API
	public void setWeight (double value) {
		// Stored as text, e.g. 2.5 becomes "2.5", which getWeight parses back.
		cindyObject.setUserAttribute("weight", Double.toString(value));
	}

	/** @return true, if the element is selected */
	@API
	public boolean isSelected() {
		return cindyObject.getElement().isSelected(); 
	}
	
	/** create a line between this and the passed by vertex */
	public final LineSegment createSegment (Dispatcher cmd, Vertex s) {
		// The cast requires the Segment algorithm to produce a LineSegment; this vertex's element
		// is passed first, s's second.
		return (LineSegment) cmd.runAlgorithm(new Segment(), 
				 new PGElement[]{cindyObject.getElement(), s.cindyObject.getElement()}, true);
	}

	/**
	 * Creates a new edge that connects the given vertices.
	 */
	public final PGElement createEdge (Dispatcher cmd, Vertex s) {
		return AnimatedAlgorithm.createArrow (
			cindyObject.getElement(),
			s.cindyObject.getElement(),
			cmd.getGraphAlgorithm().getDefaultEdgeColor(),
			cmd);
	}
	
	/** sets the thickness or radius of the control point */
	@API
	public void setSize (int size) {
		// Changes the element's appearance in place, then update() so the new thickness takes
		// effect.
		PortStyle ps = cindyObject.getElement().appearance;
		ps.thickness = size;
		cindyObject.getElement().algorithm.update();		
	}
	
	/**
	 * Identity test: true only for the exact element this vertex wraps.
	 */
	final boolean refersTo (PGElement p) {
		return cindyObject.getElement() == p;
	}
	
}

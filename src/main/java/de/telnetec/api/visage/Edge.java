/*
 * Undirected graph edge backed by a CindyObject: equals ignores the order of the ends and
 * isDirected is false. The squared length is measured once in the constructor. Weight, capacity
 * and flow are kept as string user attributes on the backing object and parsed back when read.
 * Colour, size, flashing and arrows are passed to the backing object or its element.
 */
package de.telnetec.api.visage;

import de.telnetec.api.CindyObject;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;

@API
public class Edge {
    private Vertex vertex1;
    private Vertex vertex2;
    private CindyObject cindyObject;

    /**
     * Overwritten in the constructor. For example, ends at (0,0) and (3,4) give 25, the squared
     * distance, not 5.
     */
    private double lengthSq = 1.0;

    public Edge(Vertex vertex1, Vertex vertex2, CindyObject cindyObject) {
        this.vertex1 = vertex1;
        this.vertex2 = vertex2;
        this.cindyObject = cindyObject;
        
        Point2D p1 = vertex1.getPosition();
        Point p2 = vertex2.getPosition();
        lengthSq = p1.distanceSq(p2);
    }

    /**
     * Compares two edges.
     */
    @Override
    @API
    public boolean equals(Object other) {
        if (other instanceof Edge) {
            Edge otherEdge = (Edge) other;
            // A–B equals B–A.
            return (vertex1.equals(otherEdge.vertex1) && vertex2.equals(otherEdge.vertex2))
                    || (vertex1.equals(otherEdge.vertex2) && vertex2.equals(otherEdge.vertex1));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Symmetric in the two vertices, matching equals.
        return vertex1.hashCode() + vertex2.hashCode();
    }

    @API
    public void flash(Color color, long millis) {
        // Flashes three times.
        cindyObject.flash(color, millis, 3);
    }

    /**
     * Flashes the edge n times in the given color.
     */
    @API
    void flash(Color color, long millis, int n) {
        cindyObject.flash(color, millis, n);
    }

    /**
     * Sets the visible color of the connecting line.
     */
    @API
    public void setColor(Color color) {
        cindyObject.setColor(color);
    }

    /**
     * Gets the visible color of the connecting line.
     */
    @API
    public Color getColor() {
        return cindyObject.getColor();
    }

    /**
     * The first vertex of this edge.
     */
    @API
    public Vertex getVertex1() {
        return vertex1;
    }

    /**
     * The second vertex of this edge.
     */
    @API
    public Vertex getVertex2() {
        return vertex2;
    }

    /**
     * The squared length of this edge, taken when it was created.
     */
    @API
    public double getLength() {
        return lengthSq;
    }

    /**
     * Sets the line size.
     */
    @API
    public void setSize(int size) {
        cindyObject.setLineSize(size);
    }

    @Override
    public String toString() {
        return vertex1.name() + " -- " + vertex2.name();
    }

    @API
    public boolean isDirected() {
        return false;
    }

    @API
    public void setAttribute(String attribute, String value) {
        cindyObject.setUserAttribute(attribute, value);
    }

    @API
    public String getAttribute(String attribute) {
        return cindyObject.getUserAttribute(attribute);
    }

    @API
    public double getWeight() {
        String weight = cindyObject.getUserAttribute("weight");
        if (weight == null)
            return 0;
        // null gives 0, and a non-numeric value makes parseDouble throw NumberFormatException.
        return Double.parseDouble(weight);
    }

    @API
    public int getCapacity() {
        String capacity = cindyObject.getUserAttribute("capacity");
        if (capacity == null)
            return 0;
        // The cast cuts toward zero, so "2.7" reads as 2.
        return (int) Double.parseDouble(capacity);
    }

    @API
    public void setCapacity(int cap) {
        // Stored as a decimal string, which getCapacity parses back.
        setAttribute("capacity", cap + "");
    }

    @API
    public int getFlow() {
        String flow = cindyObject.getUserAttribute("flow");
        if (flow == null)
            return 0;
        return (int) Double.parseDouble(flow);
    }

    @API
    public void setFlow(int flow) {
        setAttribute("flow",flow+"");
    }

    @API
    public void setArrow(boolean b) {
        PGElement e = cindyObject.getElement();
            // Sets arrow mode 1 for true or 0 for false with a fixed type, length and width. It
            // then updates the algorithm and geometry so the change shows.
            e.getPointerHandlerOrNull().setArrowMode(b ? 1 : 0);
            e.getPointerHandlerOrNull().setArrowType(3);
            e.getPointerHandlerOrNull().setArrowLength(100);
            e.getPointerHandlerOrNull().setArrowWidth(5);
            e.algorithm.update();
            e.algorithm.updateGeometry();
    }

    @API
    public String name() {
        // First character of each end's name, so "A1" and "B2" give "AB". An empty name throws
        // StringIndexOutOfBoundsException.
        return vertex1.name().substring(0, 1) + vertex2.name().substring(0, 1);
    }
    
    /**
     * Returns the other vertex of this edge.
     */
    @API
    public Vertex otherVertex(Vertex v) {
        if(vertex1.equals(v))
            return vertex2;
        if(vertex2.equals(v))
            return vertex1;
        // Thrown when v is neither end.
        throw new IllegalArgumentException(v+" is not a vertex of edge "+this);
    }
    
    @API
    public boolean isSelected() {
        return cindyObject.getElement().isSelected();
    }

    public final void removeFrom(Dispatcher document) {
        document.removeElement(cindyObject.getElement());        
    }

    final boolean isBackedBy(PGElement pge) {
        // Matches on the backing element, not on the vertices.
        return pge.equals(cindyObject.getElement());
    }

    @API
    public CindyObject getCindyObject() {
        return cindyObject;
    }
}

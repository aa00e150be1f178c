/*
 * Draws a graph's adjacency matrix as a square grid of 12-pixel cells. The first row and column
 * hold vertex names and the other cells hold 1 or 0, in white when the vertex or edge is selected.
 * handleClick turns a pixel into a row and column and toggles the edge between those two vertices
 * in the document. It then calls the graph algorithm's finish. showing hides the matrix by giving
 * it zero height, and directed decides how a new edge is registered.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.api.VisualElement;
import de.telnetec.controls.PortInteractor;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A visual class representing the adjacency matrix of a graph.
 * 
 * <p>
 * <strong><font color = #00FF00>Application</font> <font color="#FF0000">Applet
 * </font> <font color="#0000FF">API</font></strong>
 * </p>
 * 
 */
@Applet
@Application
@API
public class AdjacencyMatrix implements VisualElement {
    private static final Logger log = Logger
            .getLogger("de.telnetec.api.AdjacencyMatrix");
    private Graph graph;

    Dispatcher document;
    private boolean showing = true;
    private boolean directed = false;

    /**
     * -1 in either coordinate means paint draws no yellow cell and no red cross.
     */
    int mouseX = -1;
    int mouseY = -1;
    int highlightCol = -1;
    int highlightRow = -1;

    @Application
    @API
    public AdjacencyMatrix(Graph graph) {
        this.graph = graph;

        // Taken once from the graph's algorithm; setGraph later does not change it.
        this.document = graph.algorithm.document;
    }

    public static final Attribute DEFAULT_BOUNDS = new BooleanAttribute(7, 49, 10, 167);

    static final Inspectable2[] NO_PANELS = new Inspectable2[0];



    public final int getHeight() {
        if (!showing) return 0;
        // One 12-pixel row per vertex plus the header row. For example, 5 vertices give 72.
        return (graph.numVertices() + 1) * 12;
    }

    public final int getPreferredHeight() {
        return this.getHeight();
    }

    public final void paint(Graphics2D g) {
        if (!showing) return;
        g.setFont(AlgorithmUtil.textFont);
        int cheight = graph.numVertices();
        if (mouseX >= 0 && mouseY >= 0) {
            g.setColor(Color.yellow);
            // The +12 skips the header row and column.
            g.fillRect(highlightCol * 12 + 12, highlightRow * 12 + 12, 12, 12);

            g.setColor(Color.red);
            g.drawLine(mouseX - 2, mouseY - 2, mouseX + 2, mouseY + 2);
            g.drawLine(mouseX + 2, mouseY - 2, mouseX - 2, mouseY + 2);
        }
        int height = getHeight();
        
        g.setColor(Color.black);
        Vector vertices = graph.vertices();
        int i = 1;
        // The loop runs by count: i goes up to numVertices and the iterator advances once per
        // pass. Each pass draws one horizontal and one vertical grid line across the square, plus
        // the vertex's column and row headers.
        for (Iterator it = vertices.iterator(); i <= cheight; i++) {
            g.drawLine(0, i * 12, height, i * 12);
            g.drawLine(i * 12, 0, i * 12, height);
            Vertex v = (Vertex) it.next();
            String name = v.name();
            if (v.isSelected()) {
                g.setColor(Color.white);
            } else {
                g.setColor(Color.black);
            }
            g.drawString(name, i * 12 + 2, 10);
            g.drawString(name, 2, (1 + i) * 12 - 2);
            g.setColor(Color.black);
        }

        int j = 1;
        // j is the column of vertex, and k, starting at 2, puts the baseline of row k-1 at k*12-2.
        for (Iterator it1 = graph.vertices().iterator(); it1.hasNext(); j++) {
            int k = 2;
            Vertex vertex = (Vertex) it1.next();
            Iterator it2 = graph.vertices().iterator();
            while (it2.hasNext()) {
                Vertex vertex2 = (Vertex) it2.next();

                boolean b = false;
                java.util.Vector v1 = graph.outgoing(vertex2);
                Color color = Color.black;
                for (Iterator e = v1.iterator(); e.hasNext();) {
                    Edge edge = (Edge) e.next();
                    // The cell shows 1 when vertex2 has an outgoing edge whose other end is
                    // vertex. It turns white if any such edge is selected.
                    if (edge.otherVertex(vertex2).equals(vertex)) {
                        b = true;
                        if (edge.isSelected()) {
                            color = Color.white;
                        }
                    }
                }
                g.setColor(color);
                g.drawString(b ? "1" : "0", j * 12 + 2, k * 12 - 2);
                k++;
            }
        }
    }

    // toggles the edge between the vertices of the clicked row and column
    public final boolean handleClick(Dispatcher document, int x, int y) {
        // Example: x=30, y=40 gives c=1 and r=2. Header cells (-1) and diagonal cells are ignored,
        // and the method always returns true.
        int r = (y / 12) - 1;
        int c = (x / 12) - 1;
        if (r == -1 || c == -1 || r == c) {
            return true;
        }
        Vertex v1 = null, v2 = null;
        // An index with no vertex throws here; it is logged at debug level and the click is
        // dropped.
        try {
            v1 = graph.vertex(r);
            v2 = graph.vertex(c);
        } catch (Exception ex) {
            log.debug(ex);
            // couldn't find vertex
            return true;
        }
        Edge e1 = null;
        Vector<Edge> edges = graph.outgoing(v1);
        // Only v1's outgoing edges are searched. A hit is deleted, and no hit creates an edge from
        // v1 to v2.
        for (Edge e : edges) {
            if (e.otherVertex(v1).equals(v2)) { // edge exists
                e1 = e;
                break;
            }
        }
        if (e1 != null) {
            log.debug("trying to delete " + e1);
            // edge exists
            e1.removeFrom(document);
        } else {
            log.debug("trying to create " + v1.name() + " - " + v2.name());
            PGElement pge;
            // Uses createEdge when the graph algorithm already reports an edge from v2 to v1,
            // otherwise createSegment.
            if (document.getGraphAlgorithm().edgeExists(v2, v1)) {
                pge = v1.createEdge(document, v2);
            } else {
                pge = v1.createSegment(document, v2);
            }
            if (directed) {
                document.getGraphAlgorithm().addDirected(pge);
            } else {
                document.getGraphAlgorithm().addUndirected(pge);
            }
        }
        // Called after both a removal and an addition.
        document.getGraphAlgorithm().finish();
        return true;
    }

    @API
    public void setShowing(boolean b) {
        showing = b;
    }

    @API
    public boolean isShowing() {
        return showing;
    }

    @API
    public void setDirected(boolean f) {
        this.directed = f;
    }


    @Override
    public final PortInteractor getView() {
        // A new inspector is built on each call.
        return new AdjacencyMatrixInspector(this);
    }

    @Override
    public final Point getPosition() {
        return new Point(5, 5);
    }


    @Override
    public final int getLayer() {
        return 0;
    }

    @API
    public void setGraph(Graph graph) {
        this.graph = graph;
    }
}

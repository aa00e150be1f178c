package de.telnetec.api.visage;

import de.telnetec.api.VisualElement;
import de.telnetec.controls.PortInteractor;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.proguard.API;

import java.awt.Component;
import java.awt.Point;
import java.util.Vector;

/**
 * A first-in first-out queue of vertices shown over the view (breadth first search), head on the
 * left. Clicking an entry flashes its vertex.
 */
@API
public class VertexQueue implements VisualElement {

    public static final Attribute VISIBLE_ATTRIBUTE = new BooleanAttribute(7, 49, 10, 0xa8);

    private final Vector<Vertex> items = new Vector<Vertex>();

    final Vector<Component> views = new Vector<Component>();

    @API
    public synchronized void enqueue(Vertex v) {
        items.add(v);
        changed();
    }

    /** Removes and returns the head of the queue. */
    @API
    public synchronized Vertex remove() {
        Vertex v = items.remove(0);
        changed();
        return v;
    }

    @API
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @API
    public synchronized void clear() {
        items.clear();
        changed();
    }

    synchronized Vertex[] entries() {
        return items.toArray(new Vertex[items.size()]);
    }

    private void changed() {
        for (Component c : views.toArray(new Component[0])) {
            c.repaint();
        }
    }

    @Override
    public PortInteractor getView() {
        return new VertexQueueInspector(this);
    }

    @Override
    public Point getPosition() {
        return new Point(5, 5);
    }

    /** bottom left */
    public int getAnchor() {
        return 1;
    }

    @Override
    public int getLayer() {
        return 0;
    }
}

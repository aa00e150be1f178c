/*
 * Keeps the items bottom first in a Vector and exposes them top first through entries(). Every
 * change through clear, pushItem or popItem calls changed(), which repaints each registered view.
 * Subclasses add typed push and pop on top of the protected item methods, and the static labelOf
 * and flash helpers serve the list panels and their mouse listeners.
 */
package de.telnetec.api.visage;

import de.telnetec.api.VisualElement;
import de.telnetec.controls.PortInteractor;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.proguard.API;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.util.Vector;

/**
 * A stack of graph elements that a graph algorithm shows over the view, top element first.
 * Clicking an entry flashes its element.
 */
@API
public class ElementStack implements VisualElement {

    public static final Attribute VISIBLE_ATTRIBUTE = new BooleanAttribute(7, 49, 10, 0xaa);

    /** bottom first */
    protected final Vector<Object> items = new Vector<Object>();

    /** panels showing this stack, repainted on every change */
    final Vector<Component> views = new Vector<Component>();

    @API
    public synchronized void clear() {
        items.clear();
        changed();
    }

    @API
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @API
    public synchronized int size() {
        return items.size();
    }

    protected synchronized void pushItem(Object o) {
        items.add(o);
        changed();
    }

    protected synchronized Object popItem() {
        // Removes the last item, which is the top; on an empty stack the index is -1 and the
        // Vector throws.
        Object o = items.remove(items.size() - 1);
        changed();
        return o;
    }

    protected synchronized Object peekItem() {
        // On an empty stack, lastElement throws NoSuchElementException.
        return items.lastElement();
    }

    /** The entries top first, as the panel lists them. */
    synchronized Object[] entries() {
        Object[] result = new Object[items.size()];
        for (int i = 0; i < result.length; i++) {
            // Reverses the order: items a, b, c (c on top) come out as c, b, a.
            result[i] = items.elementAt(items.size() - 1 - i);
        }
        return result;
    }

    final void changed() {
        for (Component c : views) {
            c.repaint();
        }
    }

    static String labelOf(Object o) {
        if (o instanceof Vertex) {
            return ((Vertex) o).name();
        }
        if (o instanceof Edge) {
            // Edges use their own toString, so a DirectedEdge shows as "a -> b".
            return o.toString();
        }
        return String.valueOf(o);
    }

    static void flash(Object o) {
        if (o instanceof Vertex) {
            ((Vertex) o).flash(Color.yellow, 500);
        } else if (o instanceof Edge) {
            ((Edge) o).flash(Color.yellow, 500);
        }
    }

    @Override
    public PortInteractor getView() {
        // Each call builds a new inspector.
        return new ElementStackInspector(this);
    }

    @Override
    public Point getPosition() {
        return new Point(5, 5);
    }

    /** top right */
    public int getAnchor() {
        return 2;
    }

    @Override
    public int getLayer() {
        return 0;
    }
}

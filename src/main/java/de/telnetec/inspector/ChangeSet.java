package de.telnetec.inspector;

import de.telnetec.geometry.GeometryListener;

import java.util.ArrayList;

/**
 * The listeners of one inspectable object, told of its changes.
 */
public class ChangeSet {

    private final ArrayList<GeometryListener> listeners = new ArrayList<>();

    public final void addListener(GeometryListener l) {
        if (!listeners.contains(l))
            listeners.add(l);
    }

    public final void removeListener(GeometryListener l) {
        listeners.remove(l);
    }

    public final void clear() {
        listeners.clear();
    }

    /** Tells every listener that the object changed. */
    public final void fire() {
        for (GeometryListener l : new ArrayList<>(listeners))
            l.changed();
    }

    /** Tells every listener that one attribute changed. */
    public final void fireChanged(Attribute attribute) {
        for (GeometryListener l : new ArrayList<>(listeners))
            l.attributeChanged(attribute);
    }
}

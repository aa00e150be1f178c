package de.telnetec.ports;

import de.telnetec.math.Point2D2;

/**
 * An element view that carries decorations drawn along it (physics paths, curve handlers): it
 * lends them its screen points and its view.
 */
public interface PortHost {

    /** the view the host is drawn in */
    ViewPort getPort();

    /** the i-th screen point of the host */
    Point2D2 getPoint(int i);

    /** the number of screen points */
    int size();

    boolean isReady();

    /** attaches a decoration that is drawn with the host */
    void register(PortHandler handler);
}

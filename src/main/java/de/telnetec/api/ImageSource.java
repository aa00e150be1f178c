package de.telnetec.api;

import de.telnetec.math.Point2D2;

/**
 * Receives the screen geometry of a line or arc while a renderer draws it, so that the element
 * that owns the stroke can place labels, textures and hit tests along it.
 */
public interface ImageSource {

    /**
     * Screen end points of the drawn stroke; closed is true for a stroke drawn as a whole line.
     */
    void setEndpoints(Point2D2 start, Point2D2 end, boolean closed);

    /**
     * Arc parameters of a drawn great-circle arc: reversed direction, the direction of the start
     * point, its start and end angle, and the depth of the arc.
     */
    void setArc(boolean reversed, double dirX, double dirY, double startAngle, double endAngle, double depth);
}

package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

/**
 * Port for an element given by a list of points; the screen positions of the
 * points are added to the outline polygon.
 */
public final class PolygonPath extends GenericIfsPort {

    /**
     * Creates a port for the given element.
     *
     * @param element the model element
     * @param owner   the owning view port
     */
    public PolygonPath(PGElement element, ViewPort owner) {
        super(element, owner);
        ifsElement = (PGIFS) element;
        // capacity is taken as the vertex count. Each point is projected into the shared anchor
        // and added to the bounds.
        vertexCount = ((PGIFS) this.element).capacity;
        for (int i = 0; i < vertexCount; i++) {
            this.owner.toScreen(ifsElement.points[i], anchor);
            bounds2.addPoint(anchor.x, anchor.y);
        }
    }
}

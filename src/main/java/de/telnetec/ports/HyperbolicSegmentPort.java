package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

/**
 * View of a line or segment in the hyperbolic view (and of a point in the polar hyperbolic
 * view). It records the line like every line view; the hyperbolic renderer then draws it as the
 * geodesic arc inside the disk.
 */
public final class HyperbolicSegmentPort extends AbstractLinePort {

    public HyperbolicSegmentPort(PGElement element, ViewPort owner) {
        super(element, owner);
        projector = ((de.telnetec.geometry.PGFlat) element).label;
    }

    /** No label handle here: the overlay is drawn as for every element view. */
    @Override
    public void paintOverlay(java.awt.Graphics2D g) {
        overlayBuffer.paintWith(owner.getRenderer(), g);
    }
}

/*
 * Point port for the sphere view that normalizes the element's coordinate in place and caps the
 * drawn radius before GenericPoint's rebuild runs.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

public final class SphericalPointPort extends GenericPoint {

    SphericalPointPort(PGElement element, SphericalPort port) {
        super(element, port);
    }

    @Override
    public final void rebuild() {
        PGFlat flat = (PGFlat) element;
        if (!detached) {
            ((PGFlat) element).coord.assign(flat.coord);
        }
        detached = isGhost;
        ((PGFlat) element).coord.normalizeLength();
        radius = element.appearance.thickness;
        // shrink the drawn size on small spheres
        radius = Math.min(radius, radius * ((SphericalPort) owner).sphere.radius / 150F);
        super.rebuild();
    }    
}

/*
 * Sphere-view port that passes its element and view to CompositePort and adds no behavior.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class SphericalMElementPort extends CompositePort {

    public SphericalMElementPort(PGElement element, ViewPort port) {
        super(element, port);
    }
}

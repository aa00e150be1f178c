/*
 * Binds an element to a view port through CompositePort, without changing any of its behaviour.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class HyperbolicMElementPort extends CompositePort {

    public HyperbolicMElementPort(PGElement elem, ViewPort port) {
    	super(elem, port);
    }
}

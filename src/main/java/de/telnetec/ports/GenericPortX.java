/*
 * A LabelPort subclass that adds no behavior of its own.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class GenericPortX extends LabelPort {
    public GenericPortX(PGElement element, ViewPort owner) {
        super(element, owner);
    }
}

/*
 * A LabelPort with no behavior beyond the base constructor.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class GenericPortV extends LabelPort {
    public GenericPortV(PGElement element, ViewPort owner) {
        super(element, owner);
    }
}

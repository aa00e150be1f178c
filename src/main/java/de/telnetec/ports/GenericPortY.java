/*
 * A LabelPort that relies entirely on inherited behavior.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class GenericPortY extends LabelPort {
    public GenericPortY(PGElement element, ViewPort owner) {
        super(element, owner);
    }
}

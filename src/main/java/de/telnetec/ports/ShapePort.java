/*
 * Row type identical to RulerPort, adding no fields or behaviour.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class ShapePort extends RulerPort
{

    public ShapePort(PGElement pgelement, ViewPort viewport)
    {
        super(pgelement, viewport);
    }
}

/*
 * Text-list row that adds nothing to LabelPort's three text columns.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class BoundPort extends LabelPort
{

    public BoundPort(PGElement pgelement, ViewPort viewport)
    {
        super(pgelement, viewport);
    }
}

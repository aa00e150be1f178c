/*
 * Text-list row with no icon of its own, relying entirely on LabelPort for layout and painting.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class MeasurePort2 extends LabelPort
{

    public MeasurePort2(PGElement pgelement, ViewPort viewport)
    {
        super(pgelement, viewport);
    }
}

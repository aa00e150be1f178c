/*
 * Element filter that sends an attribute change to an element's pointer handler instead of the
 * element itself, so arrow settings reach the arrow object. Elements without a handler give null
 * and are skipped.
 */
package de.telnetec.controls;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspectable2;

final class ArrowHeadSource implements ElementFilter
{
    private ArrowHeadSource(final Defaults defaults)
    {
    }

    @Override
    public final Inspectable2 filter(final Inspectable2 obj)
    {
        // The input must be a PGElement; any other Inspectable2 fails this cast with a
        // ClassCastException.
        final PGElement pg = (PGElement) obj;
        if (pg.getPointerHandlerOrNull() != null)
            return pg.getPointerHandlerOrNull();
        return null;
    }

    ArrowHeadSource(final Defaults defaults, final byte marker)
    {
        this(defaults);
    }
}

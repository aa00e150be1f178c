/*
 * Filter for the default line color. It passes an element through unchanged unless the element is
 * a point, a polygon or driven by a Locus algorithm; those have their own color defaults and get
 * null.
 */
package de.telnetec.controls;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.inspector.Inspectable2;

final class NonLocusFilter implements ElementFilter
{
    NonLocusFilter(final Defaults defaults)
    {
    }

    @Override
    public final Inspectable2 filter(final Inspectable2 obj)
    {
        final PGElement pg = (PGElement) obj;
        if ((pg instanceof PGPoint) || (pg instanceof PGPolygon)
                || (pg.algorithm instanceof Locus)) return null;
        return obj;
    }
}

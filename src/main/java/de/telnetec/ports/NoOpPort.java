/*
 * Point mapper whose projections do nothing: projectInto always reports failure, and the other two
 * methods leave their vectors unchanged.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Point;

public final class NoOpPort extends VecPointMapper
{

    @Override
    public final boolean projectInto(Vec vec, Point2D2 point2d2)
    {
        return false;
    }

    @Override
    public final void projectTo(double d, double d1, Vec vec)
    {
    }

    @Override
    public final void projectFrom(Point point, Vec vec)
    {
    }
}

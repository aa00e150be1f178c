/*
 * Factory for the PolyPrimitive pool that fills a new instance's 15-slot point array with zero
 * vectors; the first init replaces that array.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

final class PolyPrimitiveFactory implements CommandFactory
{
    @Override
    public DrawCommand create()
    {
        PolyPrimitive pp = new PolyPrimitive();

        for (int i = 0; i < pp.points.length; i++)
        {
            pp.points[i] = new Vec(0.0D, 0.0D, 0.0D);
        }

        return pp;
    }
}

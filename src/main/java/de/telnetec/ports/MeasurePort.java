/*
 * Adds nothing to CompositePort, so measurement elements use its behavior unchanged.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class MeasurePort extends CompositePort
{
   public MeasurePort(PGElement e, ViewPort owner)
   {
       super(e, owner);
   }
}

/*
 * Adds no behavior to NullPort; the factory uses it for conic animators.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

public final class SimplePort extends NullPort
{
   public SimplePort(PGElement el, ViewPort owner)
   {
       super(el, owner);
   }
}

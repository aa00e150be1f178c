/*
 * Element filter that accepts only PGPolygon instances, subclasses included, and rejects every
 * other element.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.ElementFilter;

final class ElementTypeFilter extends ElementFilter
  {
  ElementTypeFilter(JythonCindyLink link)
    {
    }

  @Override
  public boolean accepts(PGElement pge)
    {
    if(pge instanceof PGPolygon)
      {
      return true;
      }
    return false;
    }
  }

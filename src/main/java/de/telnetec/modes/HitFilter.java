/*
 * Element filter that accepts every element and, for screen tests, each port whose hitTestAlt
 * reports a hit at the pixel.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.ElementPort;

final class HitFilter
  extends de.telnetec.geometry.ElementFilter {

  HitFilter(Move move) {
  }

  @Override
  public final boolean accepts(ElementPort p, int x, int y) {
      return p.hitTestAlt(x, y);
  }

  @Override
  public final boolean accepts(PGElement element) {
      return true;
  }
}

package de.telnetec.modes;

import de.telnetec.ports.ElementPort;

/**
 * Accepts a port only when its alternative hit test matches the pixel.
 */
final class HitFilter
  extends de.telnetec.ports.ElementFilter {

  HitFilter(Move move) {
  }

  @Override
  public final boolean acceptsHit(ElementPort p, int x, int y) {
      return p.hitTestAlt(x, y);
  }
}

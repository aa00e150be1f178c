/*
 * Matches a PGPoint that has no behavior, or whose behavior is not an ElementBehavior; null and
 * non-points fail.
 */
package de.telnetec.geometry;

import de.telnetec.animations.ElementBehavior;
import de.telnetec.ports.ElementMatcher;

public final class NonAnimatedPointFilter
    extends ElementMatcher
{
  @Override
  public final boolean matches(PGElement suspect)
  {
    return (suspect instanceof PGPoint &&
            (suspect.getBehavior() == null ||
             ! (suspect.getBehavior() instanceof ElementBehavior)));
  }
}

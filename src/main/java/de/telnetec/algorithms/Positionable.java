package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * Exposes a position, a direction and whether the element is degenerate.
 */
public interface Positionable {
  public abstract boolean isDegenerate();

  public abstract Vec getPosition();

  public abstract Vec getDirection();
}

package de.telnetec.algorithms;

import de.telnetec.math.Vec;

/**
 * Exposes a start point, an end point and whether the element is degenerate.
 */
public interface Positionable {
  public abstract boolean isDegenerate();

  public abstract Vec getStartPoint();

  public abstract Vec getEndPoint();
}

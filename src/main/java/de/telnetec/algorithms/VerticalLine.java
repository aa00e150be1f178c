/*
 * Directed line whose direction is the constant Vec.unitY.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

@Load
public class VerticalLine extends DirectedLine {
  @Override
  public final Vec getDirection() {
    return Vec.unitY;
  }
}

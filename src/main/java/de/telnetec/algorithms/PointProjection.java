/*
 * Produces one point by mapping a reference point through the PGFunction given as the first input.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFunction;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

public final class PointProjection
extends Algorithm
implements Definable
{

  private PGElement referencePoint;

  @Override
  public final void updateGeometry() {
    ((PGPoint) points[0])
        .coord.assign(((PGFunction)inputs[0]).mapPoint(((PGPoint)referencePoint).coord))
        .normalizeLargest();
  }

  @Override
  public final void setElements(PGElement[] inputs) {
    this.inputs = inputs.clone();
    // The array is cloned and its index 1 becomes the reference point. An array shorter than two
    // throws inside the try, which prints the error and leaves referencePoint unchanged while
    // inputs already holds the clone.
    try {
      referencePoint = this.inputs[1];
    } catch (Exception e) { e.printStackTrace(); }
  }

  @Override
  public final PGElement[] createElements(Dispatcher dispatcher) {
    points = new PGElement[1];
    points[0] = new PGPoint(dispatcher);
    points[0].algorithm = this;
    return points;
  }

  @Override
  public final boolean acceptsArguments(ElementCollection set) {
    return set.countInvariants() == 1 && set.countPoints() == 1;
  }

  @Override
  public final int classifyArguments(ElementCollection set) {
    // 0 points gives 1, one point gives 2, and two or more give 0.
    return (set.countPoints() < 2) ? set.countPoints() + 1 : 0;
  }

  @Override
  public final void createFromArguments(ElementCollection set) {
    // The invariant goes first and the point second, the order setElements expects.
    setElements( new PGElement[] {set.getInvariant(0), set.getPoint(0)} );
  }

}

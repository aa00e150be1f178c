/*
 * Tests whether a point is incident with the other input. Like EqualityTest, it accumulates the
 * answer in one BoolElement output and renders it as a message with the point and the other
 * element filled in.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Messages;
import de.telnetec.geometry.BoolElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;

import java.util.StringTokenizer;

public final class IncidenceTest
extends TwoElementAlgorithm
{

  @Override
  public final void updateGeometry() {
    boolean both = !inputs[0].isUnset() && !inputs[1].isUnset();
    this.known = this.known || both;
    // Once a check fails, the flag stays false until createElements sets it to true again.
    if (both) {
      ((BoolElement)points[0]).flag.value =
          ( (BoolElement)points[0] ).flag.value && inputs[0].isIncidentWith(inputs[1]);
    }
  }

  @Override
  public final PGElement[] createElements(Dispatcher dispatcher) {
    points = new PGElement[1];
    known = false;
    points[0] = new BoolElement(dispatcher);
    points[0].algorithm = this;
    ((BoolElement)points[0]).flag.value = true;
    return points;
  }

  @Override
  public final String toString() {
    PGElement point;
    PGElement line;
    String code, string;
    if (!known) {
      code = "unsureI";
    } else if ( ((BoolElement)this.points[0]).flag.value ) {
      code = "incident";
    } else {
      code = "notincident";
    }

    // If inputs[0] is not a PGPoint, inputs[1] is taken as the point without a check.
    if (inputs[0] instanceof PGPoint) {
      point = inputs[0]; line = inputs[1];
    } else {
      point = inputs[1]; line = inputs[0];
    }

    code = Messages.getString(code);
    StringTokenizer st = new StringTokenizer(code, " .,!?", true);
    StringBuilder sb = new StringBuilder(code.length()+20);
    while (st.hasMoreTokens()) {
      string = st.nextToken();
      // $POINT and $LINE tokens are swapped for the two elements; delimiters are kept, so spacing
      // and punctuation pass through.
      if (string.equals("$POINT")) string = point.toString();
      else if (string.equals("$LINE")) string = line.toString();
      sb.append(string);
    }
    return sb.toString();
  }

  @Override
  public final boolean equals(Object o) {
    // o must be a TwoElementAlgorithm or the cast throws. Two tests match with the same inputs in
    // either order, so (p, l) equals (l, p).
    TwoElementAlgorithm alg = ( TwoElementAlgorithm ) o;
    if (alg.inputs[0].equals(inputs[0]) && alg.inputs[1].equals(inputs[1]) || alg.inputs[0].equals(inputs[1]) && alg.inputs[1].equals(inputs[0])) return true;
    else return false;
  }

}

/*
 * Tests whether two inputs are the same element, keeps the result in one BoolElement output and
 * renders it as a message sentence.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Messages;
import de.telnetec.geometry.BoolElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Dispatcher;

import java.util.StringTokenizer;

public final class EqualityTest
extends TwoElementAlgorithm
{

  @Override
  public final void updateGeometry() {
    boolean both = !inputs[0].isUnset() && !inputs[1].isUnset();
    known = known || both;
    // The flag is only ever ANDed, so one mismatch keeps it false until createElements sets it to
    // true again; known likewise stays true once both inputs were set.
    if (both) {
      ((BoolElement)points[0]).flag.value =
          ( (BoolElement)points[0] ).flag.value && inputs[0].isSameAs(inputs[1]);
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
    PGElement a;
    PGElement b;
    String code, string;
    if (!known) {
      code = "unsure";
    } else if ( points[0]!=null && !((BoolElement)this.points[0]).flag.value ) {
      code = "differs";
    } else if ( inputs[0].name!=null && inputs[1].name!=null ) {
      code = "equals";
    } else {
      code = "known";
    }

    if ( inputs[0].name!=null ) {
      a = inputs[0]; b = inputs[1];
    } else {
      a = inputs[1]; b = inputs[0];
    }

    code = Messages.getString(code);
    // Delimiters come back as tokens, so spacing and punctuation survive. A text such as "$A x
    // $B." splits into $A, space, x, space, $B and a dot, and only whole $A or $B tokens are
    // replaced.
    StringTokenizer st = new StringTokenizer(code, " .,!?", true);
    StringBuilder sb = new StringBuilder(code.length()+20);
    while (st.hasMoreTokens()) {
      string = st.nextToken();
      if (string.equals("$A")) string = a.toString();
      else if (string.equals("$B")) string = b.toString();
      sb.append(string);
    }
    return sb.toString();
  }

}

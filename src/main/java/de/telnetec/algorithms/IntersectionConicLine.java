/*
 * Intersects a conic with a line by binding the conic's matrix to origin and the line's
 * coordinates to direction for the inherited two-point computation. isAcceptable filters candidate
 * points: while lineBounded holds and the line input is a LineSegment, only points on the segment
 * pass. rebuild clears that flag and nothing here sets it back, so after one rebuild every point
 * is accepted.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public final class IntersectionConicLine extends AbstractAlgorithm implements
    Definable {

  // while true, results are checked against a segment input
  private boolean lineBounded = true;

  public final PGElement[] createElements(Dispatcher disp) {
    points = new PGElement[] {
        new PGPoint(disp), new PGPoint(disp)
    };
    points[0].algorithm = this;
    points[1].algorithm = this;
    return points;
  }

  /**
   * Failed casts are printed and swallowed, leaving origin and direction as they were.
   */
  public final void setElements(PGElement[] e) {
    super.setElements(e);
    try {
      origin = ((PGConic) inputs[0]).conicMatrix;
      direction = ((PGLine) inputs[1]).coord;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void createFromArguments(ElementCollection arg) {
    setElements(new PGElement[] {
      arg.getConic(0), arg.getLine(0)
    });
  }

  /**
   * Returns 0 when more than one line or conic is present. With no line it returns 1 for one conic
   * and 3 for none; with one line it returns 2 if the conic is missing and 3 otherwise.
   */
  public final int classifyArguments(ElementCollection c) {
    if (c.countLines() > 1 || c.countConics() > 1)
      return 0;
    if (c.countLines() == 0) {
      if (c.countConics() == 1)
        return 1;
      return 3;
    }
    if (c.countConics() == 0)
      return 2;
    return 3;
  }

  public final boolean acceptsArguments(ElementCollection c) {
    if (c.countLines() == 1 && c.countConics() == 1)
      return true;
    return false;
  }

  public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement p0) {
    int i0 = (points[0] == p0 ? 0 : 1);
    IncidenceTest t;
    t = new IncidenceTest();
    t.setElements(new PGElement[] { inputs[0], points[i0] });
    t.createElements(p0.dispatcher);
    t.updateGeometry();
    v.addElement(t);
    t = new IncidenceTest();
    t.setElements(new PGElement[] { inputs[1], points[i0] });
    t.createElements(p0.dispatcher);
    t.updateGeometry();
    v.addElement(t);
  }

  public final boolean isAcceptable(Vec t) {
    if (lineBounded) {
      if (inputs[1] instanceof LineSegment)
        return ((LineSegment) inputs[1]).isOnLine(t);
    }
    return true;
  }

  public final void rebuild() {
    lineBounded = false;
  }

  @Override
  public final String describe(PGElement g, Construction3 cons) {
    return buildReplacementDefinition(g, cons);
  }

  public final void clearCache() {
  }
}

/*
 * Builds the line through two points as the cross product of their homogeneous coordinates.
 * setElements caches the two input points and their coordinate vectors. createElements or
 * collectFromStack binds lineVec to the output line's own coordinates, so updateGeometry writes
 * straight into the output, and one of them must run before the first update. describe yields a
 * definition only when exactly one input is visible.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

import java.util.Stack;
import java.util.Vector;

@Load
public class Join extends Algorithm implements Definable, Positionable,
    PortProvider {

  public Vec startVec, endVec;
  private Vec lineVec;
  public PGPoint startPoint, endPoint;

  public final Vec getStartPoint() {
    return ((PGFlat) getInputs()[0]).coord;
  }

  public final Vec getEndPoint() {
    return ((PGFlat) getInputs()[1]).coord;
  }

  public final boolean isDegenerate() {
    return true;
  }

  /**
   * For points (0,0,1) and (1,0,1) the cross product is (0,1,0), the line y = 0; identical points
   * give a zero vector, which is left to normalizeChecked together with the inputs' states.
   */
  public final void updateGeometry() {
    lineVec.setCrossProduct(startVec, endVec);
    lineVec.normalizeChecked(startVec.state | endVec.state);
  }

  public final int portCount() {
    return 0;
  }

  public final ElementFilter createPort() {
    return DefaultElementFilter.getInstance();
  }

  /**
   * An input that is not a point raises an exception that is printed and swallowed, leaving the
   * fields not yet reached unchanged.
   */
  public final void setElements(PGElement[] e) {
    super.setElements(e);
    try {
      startPoint = (PGPoint) inputs[0];
      endPoint = (PGPoint) inputs[1];
      startVec = ((PGPoint) inputs[0]).coord;
      endVec = ((PGPoint) inputs[1]).coord;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final PGElement[] createElements(Dispatcher disp) {
    points = new PGElement[] {
      new PGLine(disp)
    };
    lineVec = ((PGLine) points[0]).coord;
    points[0].algorithm = this;
    return points;
  }

  public final int classifyArguments(ElementCollection c) {
    if (c.countPoints() > 2)
      return 0;
    if (c.countPoints() == 1)
      return 1;
    return 2;
  }

  public final void createFromArguments(ElementCollection arg) {
    setElements(new PGElement[] {
      arg.getPoint(0), arg.getPoint(1)
    });
  }

  public final boolean acceptsArguments(ElementCollection c) {
    if (c.countPoints() == 2)
      return true;
    return false;
  }

  public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement p0) {
    IncidenceTest t;
    t = new IncidenceTest();
    t.setElements(new PGElement[] { inputs[0], points[0] });
    t.createElements(p0.dispatcher);
    t.updateGeometry();
    v.addElement(t);
    t = new IncidenceTest();
    t.setElements(new PGElement[] { inputs[1], points[0] });
    t.createElements(p0.dispatcher);
    t.updateGeometry();
    v.addElement(t);
  }

  /**
   * The inherited cache is cleared only when both input points are hidden.
   */
  public final void clearCache() {
    if (!inputs[0].isVisible() && !inputs[1].isVisible()) {
      super.clearCache();
    }
  }

  // takes the two points and the line from the stack
  public final void collectFromStack(Stack<Object> stack) {
    System.out.println("argumentStack.size() = " + stack.size());
    // Pops in reverse push order: the second point is on top, then the first point, then the line,
    // which becomes the output instead of a new one.
    PGPoint e2 = (PGPoint) stack.pop();
    PGPoint e1 = (PGPoint) stack.pop();
    PGLine e0 = (PGLine) stack.pop();
    setElements(new PGElement[] {
        e1, e2
    });
    points = new PGElement[] {
      e0
    };
    lineVec = e0.coord;
    e0.algorithm = this;
  }

  public final String describe(PGElement g, Construction3 cons) {
    // With one input visible and one hidden, the visible input is named and the hidden point is
    // given by its coordinates, e.g. visible A and hidden B give (g):=Through(A,<coordinates of
    // B>);. In every other case the result is null.
    if (inputs[0].isVisible() != inputs[1].isVisible()) {
      String s = "(" + g + "):=Through(" + inputs[inputs[0].isVisible() ? 0 : 1] + ","
          + ((PGPoint) inputs[inputs[0].isVisible() ? 1 : 0]).coord + ");";
      return s;
    }
    return null;
  }

}

/*
 * Intersects two circles by first reducing them to a single line, then letting the inherited line
 * and conic step find the two points. createElements must run after the inputs are set, because it
 * takes the first circle's matrix into origin and the second's into secondCircle. updateGeometry
 * then writes the line into direction, and the results land in startA and startB.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public final class IntersectionCircleCircle extends AbstractAlgorithm
    implements Definable {

  private Vec tmpVec = new Vec(0, 0, 0);
  private Complex tmpComplex = new Complex();
  private ComplexMatrix3 secondCircle;

  {
    direction = new Vec(0, 0, 0);
  }

  /**
   * Each circle's last column is scaled by the other circle's (0,0) entry and the two are
   * subtracted, which cancels the quadratic terms and leaves the line common to both circles.
   */
  public final void updateGeometry() {
    // compute radical axes
    tmpComplex.setFromEntry00(secondCircle);
    direction.setFromColumn2(origin).multiplyByComplex(tmpComplex);
    tmpComplex.setFromEntry00(origin);
    tmpVec.setFromColumn2(secondCircle).multiplyByComplex(tmpComplex);
    direction.subtract(tmpVec);

    // The linear terms appear twice in the conic equation while the constant term appears once, so
    // halving the last coordinate brings it to the same scale as the first two.
    direction.realZ *= 0.5;
    direction.imagZ *= 0.5;

    direction.normalizeLargest();

    // check if points can be computed.
    if (direction.normalizeChecked(origin.invalidFlag
        | secondCircle.invalidFlag)) {
      super.updateGeometry();
    } else {
      // otherwise reset both results
      startA.setZero();
      startB.setZero();
    }
  }

  public final PGElement[] createElements(Dispatcher disp) {
    points = new PGElement[] {
        new PGPoint(disp), new PGPoint(disp)
    };
    points[0].algorithm = this;
    points[1].algorithm = this;

    origin = ((PGConic) inputs[0]).conicMatrix;
    secondCircle = ((PGConic) inputs[1]).conicMatrix;

    return points;
  }

  public final void createFromArguments(ElementCollection arg) {
    setElements(new PGElement[] {
      arg.getConic(0), arg.getConic(1)
    });
  }

  /**
   * Returns 0 for more than two conics, 1 for exactly one, and 2 for none or two.
   */
  public final int classifyArguments(ElementCollection c) {
    if (c.countConics() > 2)
      return 0;
    if (c.countConics() == 0)
      return 2;
    if (c.countConics() == 1)
      return 1;
    return 2;
  }

  public final boolean acceptsArguments(ElementCollection c) {
    // Both conics must be in Euclidean mode, otherwise the pair is rejected.
    if (c.countConics() == 2 && c.getConic(0).euclideanMode
        && c.getConic(1).euclideanMode)
      return true;
    return false;
  }

  public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement p0) {
    // Any element other than the first output is treated as the second output.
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

  @Override
  public final String describe(PGElement g, Construction3 cons) {
    return buildReplacementDefinition(g, cons);
  }

  public final void clearCache() {
  }
}

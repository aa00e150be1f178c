/*
 * Finds the four intersection points of two conics. Members of their pencil are split into pairs
 * of lines, and each line of one pair is crossed with each line of the other. setElements caches
 * both conic matrices, createElements makes four point outputs, and updateGeometry writes the
 * results into the inherited points3 vectors. conic1 and conic2 may be swapped during an update
 * and stay swapped afterwards, so their order is state carried from one update to the next.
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
public final class IntersectionConicConic extends FourPointAlgorithm implements
    Definable {

  /**
   * point1a/point1b and point2a/point2b hold the two lines of each split conic; every result
   * combines one line from each pair.
   */
  private Vec point1a, point1b, point2a, point2b;
  private Complex tmpComplex1, tmpComplex2, tmpComplex3, tmpComplex4,
      tmpComplex5;
  private ComplexMatrix3 conic1, conic2, tmpConic;
  private Vec vecT;

  {
    new Vec(0, 0, 0);
    vecT = new Vec(0, 0, 0);
    tmpConic = new ComplexMatrix3();
    tmpComplex1 = new Complex();
    tmpComplex2 = new Complex();
    tmpComplex3 = new Complex();
    tmpComplex4 = new Complex();
    tmpComplex5 = new Complex();
    new Vec(0, 0, 0);
    new Vec(0, 0, 0);
    new Vec(0, 0, 0);
    new Vec(0, 0, 0);
    point1a = new Vec(0, 0, 0);
    point1b = new Vec(0, 0, 0);
    point2a = new Vec(0, 0, 0);
    point2b = new Vec(0, 0, 0);
  }

  public final PGElement[] createElements(Dispatcher disp) {
    points = new PGElement[] {
        new PGPoint(disp), new PGPoint(disp), new PGPoint(disp),
        new PGPoint(disp)
    };
    points[0].algorithm = this;
    points[1].algorithm = this;
    points[2].algorithm = this;
    points[3].algorithm = this;
    return points;
  }

  public final void createFromArguments(ElementCollection arg) {
    setElements(new PGElement[] {
      arg.getConic(0), arg.getConic(1)
    });
  }

  /**
   * A failed cast is printed and swallowed, leaving conic1 and conic2 unchanged.
   */
  public final void setElements(PGElement[] e) {
    super.setElements(e);
    try {
      conic1 = ((PGConic) inputs[0]).conicMatrix;
      conic2 = ((PGConic) inputs[1]).conicMatrix;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void updateGeometry() {
    // tmpComplex1 holds the determinant of conic1, which is also the leading coefficient of the
    // cubic solved further down.
    tmpComplex1.setDeterminant(conic1);
    if (tmpComplex1.isNearZero()) {
      // value near zero: try again with the conics swapped
      ComplexMatrix3 T = conic1;
      conic1 = conic2;
      conic2 = T;

      tmpComplex1.setDeterminant(conic1);
      if (tmpComplex1.isNearZero()) {
        // still near zero: swap back and decompose each conic directly
        T = conic1;
        conic1 = conic2;
        conic2 = T;

        // Both determinants are near zero, so each conic is split directly from an inverted copy,
        // without solving the cubic.
        tmpConic.set(conic1).inverse();
        tmpConic.decompose(point1a, point1b);
        tmpConic.set(conic2).inverse();
        tmpConic.decompose(point2a, point2b);

        point1a.normalizeChecked(conic1.invalidFlag | conic2.invalidFlag);
        point1b.normalizeChecked(conic1.invalidFlag | conic2.invalidFlag);
        point2a.normalizeChecked(conic1.invalidFlag | conic2.invalidFlag);
        point2b.normalizeChecked(conic1.invalidFlag | conic2.invalidFlag);

        // Crossing each line of the first pair with each line of the second gives all four
        // combinations, in the order 1a·2a, 1b·2a, 1a·2b, 1b·2b; each result inherits the invalid
        // state of either line.
        points3[0].setCrossProduct(point1a, point2a).normalizeChecked(
            point1a.state | point2a.state);
        points3[1].setCrossProduct(point1b, point2a).normalizeChecked(
            point1b.state | point2a.state);
        points3[2].setCrossProduct(point1a, point2b).normalizeChecked(
            point1a.state | point2b.state);
        points3[3].setCrossProduct(point1b, point2b).normalizeChecked(
            point1b.state | point2b.state);
        return;
      }
    }

    // The two mixed determinants and the determinant of conic2 complete the cubic's coefficients,
    // and its roots land in vecT.
    tmpComplex3.setMixedDeterminant(conic1, conic2);
    tmpComplex2.setMixedDeterminant(conic2, conic1);
    tmpComplex4.setDeterminant(conic2);

    vecT.setFromCubicRoots(tmpComplex1, tmpComplex2, tmpComplex3, tmpComplex4);

    // A pencil parameter derived from vecT scales conic1 before conic2 is added, and the inverted
    // sum is split into two lines. The second pencil member below uses a different combination of
    // the same roots.
    tmpComplex5.setFromVecProduct(vecT, Vec.ones);
    tmpConic.set(conic1).multiplyComplex(tmpComplex5).add(conic2);
    tmpConic.inverse();
    tmpConic.decompose(point1a, point1b);

    tmpComplex5.setFromVecProduct(vecT, Vec.swappedXZ);
    tmpConic.set(conic1).multiplyComplex(tmpComplex5).add(conic2);
    tmpConic.inverse();
    tmpConic.decompose(point2a, point2b);

    points3[0].setCrossProduct(point1a, point2a).normalizeChecked(
        point1a.state | point2a.state);
    points3[1].setCrossProduct(point1b, point2a).normalizeChecked(
        point1b.state | point2a.state);
    points3[2].setCrossProduct(point1a, point2b).normalizeChecked(
        point1a.state | point2b.state);
    points3[3].setCrossProduct(point1b, point2b).normalizeChecked(
        point1b.state | point2b.state);

    // A near-zero determinant of conic2 swaps the pair, so the next update starts with the other
    // conic first.
    if (tmpComplex4.isNearZero()) {
      // swap the conics for the next update
      ComplexMatrix3 T = conic1;
      conic1 = conic2;
      conic2 = T;
    }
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
    if (c.countConics() == 2) {
      return true;
    }
    return false;
  }

  public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement p0) {
    // Anything not matching the first three outputs counts as the fourth.
    int idx = (points[0] == p0 ? 0 : (points[1] == p0 ? 1 : (points[2] == p0 ? 2
        : 3)));
    IncidenceTest t;
    t = new IncidenceTest();
    t.setElements(new PGElement[] { inputs[0], points[idx] });
    t.createElements(p0.dispatcher);
    t.updateGeometry();
    v.addElement(t);
    t = new IncidenceTest();
    t.setElements(new PGElement[] { inputs[1], points[idx] });
    t.createElements(p0.dispatcher);
    t.updateGeometry();
    v.addElement(t);
  }

  public final void clearCache() {
  }

  @Override
  public final String describe(PGElement g, Construction3 cons) {
    return buildReplacementDefinition(g, cons);
  }
}

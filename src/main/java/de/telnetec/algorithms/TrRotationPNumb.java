/*
 * Builds, for a chosen point and angle, a rotation matrix and its inverse, and writes both into
 * the matrices of a single MatrixElement output. createElements links the output matrices, and
 * acceptsArguments, createFromArguments and setElements pick and store the inputs. updateGeometry
 * then computes matrix as pointRegularInverse times the angle rotation times pole, building pole
 * differently for Euclidean, EuclideanBasis and other transforms. draw and paint render a small
 * icon from the input point and, when the angle is an AlphaParameter, its name.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.AlphaParameter;
import de.telnetec.geometry.Circular;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.EuclideanBasis;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.TransformTool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrRotationPNumb extends Algorithm implements Definable, DrawableAlgorithm, Painter {
  private ComplexMatrix3 matrix;
  private ComplexMatrix3 inverseMatrix;
  /**
   * Refers to the input point's own coord object, so updateGeometry reads the point's current
   * position.
   */
  private Vec A;
  private Complex ang;

  public TrRotationPNumb() {
    // allocations whose results are not kept
    new Complex();
    new Complex();
    new Vec(0, 0, 0);
  }

  private Complex sinAngle = new Complex();
  private Complex minusSinAngle = new Complex();
  private Complex cosAngle = new Complex();
  private Vec camera = new Vec(0, 0, 0);
  private Vec xdir = new Vec(0, 0, 0);
  private Vec ydir = new Vec(0, 0, 0);
  private Vec P0 = new Vec(0, 0, 0);
  private Vec P1 = new Vec(0, 0, 0);
  private Vec v0p0 = new Vec(0, 0, 0);
  private Vec v0p1 = new Vec(0, 0, 0);
  private Vec c0p0 = new Vec(0, 0, 0);
  private Vec c0p1 = new Vec(0, 0, 0);
  private ComplexMatrix3 frame = new ComplexMatrix3();
  private ComplexMatrix3 pole = new ComplexMatrix3();
  private ComplexMatrix3 pointRegularInverse = new ComplexMatrix3();
  private ComplexMatrix3 rotationMatrix = new ComplexMatrix3();
  private Complex zero = Complex.ZERO;
  private Complex one = Complex.ONE;

  // Builds in reg the map taking the decomposed pair (C, P) to (C_, P_).
  private void computeRotation(
    Vec C,
    Vec P,
    Vec C_,
    Vec P_,
    ComplexMatrix3 reg
  ) {
    tmpmat.setFromVectors(C, P, C_);
    reg.setCofactors(tmpmat);
    tmpvec.assign(P_);
    tmpvec.rightMultiply(reg);
    tmpmat.setFromVector(tmpvec);
    tmpmat.setCofactors(tmpmat);
    reg.multiply(tmpmat);
    reg.normalize();
  }

  private Vec tmpvec = new Vec(0, 0, 0);
  private ComplexMatrix3 tmpmat = new ComplexMatrix3();
  private ComplexMatrix3 polePointProduct = new ComplexMatrix3();
  private ComplexMatrix3 pointPoleProduct = new ComplexMatrix3();
  private PGNumber angElm;

  @Override
  public final void updateGeometry() {
    // The rotation matrix is filled in the given order from cos(ang), -sin(ang), 0, sin(ang),
    // cos(ang), 0, 0, 0, 1. For ang = 0 that is
    // the identity.
    sinAngle.setSin(ang);
    cosAngle.setCos(ang);
    minusSinAngle.assign(sinAngle);
    minusSinAngle.scale(-1);
    rotationMatrix.setFromComplexes(
      cosAngle,
      minusSinAngle,
      zero,
      sinAngle,
      cosAngle,
      zero,
      zero,
      zero,
      one
    );
    // getClass() is compared exactly, so a subclass of Euclidean or EuclideanBasis takes the
    // general branch.
    if (transform.getClass() == Euclidean.class) {
      xdir.assign(Vec.unitX);
      xdir.multiplyByComplexParts(A.realZ, A.imagZ);
      ydir.assign(Vec.unitY);
      ydir.multiplyByComplexParts(A.realZ, A.imagZ);
      // pole is built from unitX and unitY scaled by A's z, plus A itself, so it moves the origin
      // onto A.
      pole.setFromVectors(xdir, ydir, A);
      pole.swapAcrossDiagonal();
      // camera is A with x and y negated. For example, A = (2, 3, 1) gives camera (-2, -3, 1), so
      // the frame built from it undoes pole's shift up to a factor of z squared.
      camera.setComponents(-A.realX, -A.imagX, -A.realY, -A.imagY, A.realZ, A.imagZ);
      xdir.assign(Vec.unitX);
      xdir.multiplyByComplexParts(camera.realZ, camera.imagZ);
      ydir.assign(Vec.unitY);
      ydir.multiplyByComplexParts(camera.realZ, camera.imagZ);
      pointRegularInverse.setFromVectors(xdir, ydir, camera);
      pointRegularInverse.swapAcrossDiagonal();
    } else if (transform.getClass() == EuclideanBasis.class) {
      tmpvec.assign(A);
      // A is first taken back into the parent's unit frame, and pole is then carried into the
      // parent frame through parent.origin.
      parent.applyUnitInverse(tmpvec);
      xdir.assign(Vec.unitX);
      xdir.multiplyByComplexParts(tmpvec.realZ, tmpvec.imagZ);
      ydir.assign(Vec.unitY);
      ydir.multiplyByComplexParts(tmpvec.realZ, tmpvec.imagZ);
      pole.setFromVectors(xdir, ydir, tmpvec);
      pole.swapAcrossDiagonal();
      pole.multiply(parent.origin);
      pointRegularInverse.setCofactors(pole);
      pointRegularInverse.swapAcrossDiagonal();
      pointRegularInverse.normalize();
    } else {
      // camera comes from the cross product of A with unitZ, and the two perpendiculars span the
      // frame around A.
      camera.setCrossProduct(A, Vec.unitZ);
      transform.perpendicular(camera, Vec.unitZ, xdir);
      transform.perpendicular(camera, A, ydir);
      frame.set(transform.matrix);
      frame.decomposeWith(xdir, P0, P1);
      frame.decomposeWith(ydir, v0p0, v0p1);
      frame.decomposeWith(camera, c0p0, c0p1);
      computeRotation(P0, P1, c0p0, c0p1, polePointProduct);
      computeRotation(v0p0, v0p1, c0p0, c0p1, pointPoleProduct);
      // The second product is inverted through its cofactors and transposed before it is composed
      // with the first to form pole.
      pointPoleProduct.setCofactors(pointPoleProduct);
      pointPoleProduct.swapAcrossDiagonal();
      pole.set(polePointProduct);
      pole.normalize();
      pole.multiply(pointPoleProduct);
      pole.normalize();
      pointRegularInverse.setCofactors(pole);
      pointRegularInverse.swapAcrossDiagonal();
      pointRegularInverse.normalize();
    }
    // The rotation is conjugated by pole, so it turns about A rather than the origin. matrix must
    // already be linked by createElements, or this throws.
    matrix.set(pointRegularInverse).multiply(rotationMatrix).multiply(pole);
    matrix.normalize();
    inverseMatrix.setCofactors(matrix);
    inverseMatrix.normalize();
  }

  @Override
  public final void setElements(PGElement args[]) {
    // Only the array is cloned; A and ang alias the input elements' own coord and value.
    inputs = args.clone();
    A = ((PGPoint) inputs[0]).coord;
    ang = ((PGNumber) inputs[1]).value;
  }

  @Override
  public final PGElement[] createElements(Dispatcher d) {
    points = new PGElement[1];
    points[0] = new MatrixElement(d);
    // These are the output element's own matrices, so updateGeometry writes straight into the
    // output.
    matrix = ((TransformTool) points[0]).getPointA();
    inverseMatrix = ((TransformTool) points[0]).getPointB();
    ((TransformTool) points[0]).flipped =
      (transform instanceof Circular && ((Circular) transform).isMirrored());
    ((TransformTool) points[0]).dirty = (transform instanceof Hyperbolic);
    ((TransformTool) points[0]).locked = (transform instanceof Elliptic);
    points[0].algorithm = this;
    return points;
  }

  @Override
  public final int classifyArguments(ElementCollection elements) {
    // Mixed selections fall through. For example, one point and one text reaches none of the first
    // five tests and returns 0.
    if (
      elements.countPoints() == 0 && elements.countTexts() == 0
    ) return 0;
    if (elements.countPoints() == 1 && elements.countTexts() == 0) return 1;
    if (elements.countPoints() == 0 && elements.countTexts() == 1) return 2;
    if (elements.countPoints() > 1) return 3;
    if (elements.countTexts() > 1) return 4;
    return 0;
  }

  @Override
  public final void createFromArguments(ElementCollection elements) {
    // angElm is left by the last acceptsArguments call, so that call must come first.
    if (angElm == null) {
      setElements(new PGElement[] { elements.getPoint(0), elements.getFirstNumber(0)
        });
    } else {
      setElements(new PGElement[] { elements.getPoint(0), angElm });
    }
  }

  @Override
  public final boolean acceptsArguments(ElementCollection elements) {
    // Clearing angElm first stops a number from an earlier selection from leaking into
    // createFromArguments.
    angElm = null;
    if (elements.countPoints() == 1) {
      angElm = elements.getTextNumber();
      if (angElm != null) return true;
    }
    if (elements.countPoints() == 1 && elements.countNumbers() == 1) return true;
    return false;
  }

  private static void drawPoint(
    int x,
    int y,
    PGPoint pt,
    ViewPort viewport,
    Graphics g
  ) {
    Font font = g.getFont();
    // The radius is capped at 5, so pointSize 8 draws a 10-pixel circle at (x - 5, y - 5).
    int p = (int) pt.appearance.pointSize;
    if (p > 5) p = 5;
    int px = x - p;
    int py = y - p;
    p = p * 2;
    g.setColor(pt.getFillColor());
    g.fillOval(px, py, p, p);
    // The outline's alpha never drops below 0.1, so a transparent point still shows its edge.
    g.setColor(viewport.viewSettings.blackWithAlpha(Math.max(pt.appearance.getAlpha(), 0.1)));
    g.drawOval(px, py, p, p);
    g.setFont(AlgorithmUtil.tinyFont);
    g.setColor(viewport.viewSettings.black);
    g.drawString(pt.name, x - 6, y + 14);
    g.setFont(AlgorithmUtil.tiny2Font);
    g.setColor(viewport.viewSettings.blackWithAlpha(0.8));
    g.drawString("ROT", x + 10, y + 4);
    // The caller's font is restored so that later drawing is unaffected.
    g.setFont(font);
  }

  private static void drawAngle(
    int x,
    int y,
    PGNumber number,
    ViewPort viewport,
    Graphics g,
    int dir
  ) {
    Font font = g.getFont();
    g.setFont(AlgorithmUtil.tinyFont);
    g.setColor(viewport.viewSettings.black);
    g.drawString(number.name, x - 6, y + 14);
    g.setFont(font);
  }

  @Override
  public final void draw(Graphics g, int x, int y, ViewPort viewport) {
    g.setColor(viewport.viewSettings.blackWithAlpha(0.8));
    drawPoint(x + 8, y + 10, (PGPoint) inputs[0], viewport, g);
    // The angle label is drawn only for an AlphaParameter; a plain number shows just the point.
    if (inputs[1] instanceof AlphaParameter) {
      drawAngle(x + 20, y + 10, (AlphaParameter) inputs[1], viewport, g, 1);
    }
  }

  @Override
  public final void paint(Graphics g, int x, int y, ViewPort viewport) {
    g.setColor(viewport.viewSettings.blackWithAlpha(0.8));
    drawPoint(x + 8, y + 10, (PGPoint) inputs[0], viewport, g);
    if (inputs[1] instanceof AlphaParameter) {
      // This matches draw except for the last argument, -1 instead of 1.
      drawAngle(x + 20, y + 10, (AlphaParameter) inputs[1], viewport, g, -1);
    }
  }
}

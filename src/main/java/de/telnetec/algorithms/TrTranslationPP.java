/*
 * Builds a translation matrix, and its inverse, that carries point A toward point B, and writes
 * both into the matrices of one MatrixElement output. createElements must run before
 * updateGeometry, because it links matrix and inverseMatrix to that element. Two points are
 * accepted as inputs, and draw and paint show them joined by an arrow, pointing right in draw and
 * left in paint.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.TransformTool;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;

@Load
public class TrTranslationPP extends Algorithm implements Definable, DrawableAlgorithm, Painter {
  private ComplexMatrix3 matrix;
  private ComplexMatrix3 inverseMatrix;
  private Vec A;
  private Vec B;
  private Vec D = new Vec(0, 0, 0);
  private Vec v = new Vec(0, 0, 0);

  @Override
  public final void updateGeometry() {
    // v = A.z·B − B.z·A is the difference of the points at a common scale. For example, A = (1, 2,
    // 1) and B = (4, 6, 1) give v = (3, 4, 0), whose zero z marks a direction.
    D.assign(A);
    D.multiplyByComplexParts(B.realZ, B.imagZ);
    v.assign(B);
    v.multiplyByComplexParts(A.realZ, A.imagZ);
    v.subtract(D);
    // The identity is scaled by both z values to match v's scale; for the example above it stays
    // the identity.
    matrix.set(ComplexMatrix3.IDENTITY);
    matrix.multiplyByComplex(B.realZ, B.imagZ);
    matrix.multiplyByComplex(A.realZ, A.imagZ);
    // Only the third vector is nonzero, so adding this puts v into a single row or column. The
    // swap then moves it to the other side of the diagonal.
    tmpPointAtInf.setFromVectors(Vec.zero, Vec.zero, v);
    matrix.add(tmpPointAtInf);
    matrix.normalize();
    matrix.swapAcrossDiagonal();
    // The inverse is taken from the cofactors and then normalized, which removes the determinant's
    // scale.
    inverseMatrix.setCofactors(matrix);
    inverseMatrix.normalize();
  }

  @Override
  public final void setElements(PGElement args[]) {
    inputs = args.clone();
    // If a cast or index fails, the stack trace is printed and A or B keeps its earlier value.
    try {
      A = ((PGPoint) inputs[0]).coord;
      B = ((PGPoint) inputs[1]).coord;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final PGElement[] createElements(Dispatcher d) {
    points = new PGElement[1];
    points[0] = new MatrixElement(d);
    matrix = ((TransformTool) points[0]).getPointA();
    inverseMatrix = ((TransformTool) points[0]).getPointB();
    points[0].algorithm = this;
    ((TransformTool) points[0]).flipped = true;
    return points;
  }

  @Override
  public final int classifyArguments(ElementCollection elements) {
    // The result is 1 for no points and 2 for one point; two or more points give 0.
    if (elements.countPoints() < 2) return elements.countPoints() + 1;
    return 0;
  }

  @Override
  public final void createFromArguments(ElementCollection elements) {
    setElements(new PGElement[] { elements.getPoint(0), elements.getPoint(1)
      });
  }

  @Override
  public final boolean acceptsArguments(ElementCollection elements) {
    if (elements.countPoints() == 2) return true;
    return false;
  }

  /**
   * Scratch matrix holding v, rebuilt on each updateGeometry call.
   */
  private ComplexMatrix3 tmpPointAtInf = new ComplexMatrix3();

  private static void drawPoint(
    int x,
    int y,
    PGPoint pt,
    ViewPort viewport,
    Graphics g
  ) {
    Font font = g.getFont();
    int p = (int) pt.appearance.pointSize;
    // The radius is capped at 5, and the outline's alpha is kept at least 0.1.
    if (p > 5) p = 5;
    int px = x - p;
    int py = y - p;
    p = p * 2;
    g.setColor(pt.getFillColor());
    g.fillOval(px, py, p, p);
    g.setColor(viewport.viewSettings.blackWithAlpha(Math.max(pt.appearance.getAlpha(), 0.1)));
    g.drawOval(px, py, p, p);
    g.setFont(AlgorithmUtil.tinyFont);
    g.setColor(viewport.viewSettings.black);
    g.drawString(pt.name, x - 6, y + 14);
    g.setFont(font);
  }

  @Override
  public final void draw(Graphics g, int x, int y, ViewPort viewport) {
    g.setColor(viewport.viewSettings.blackWithAlpha(0.8));

    // The three shaft lines run from x + 17 to x + 33, and the head's lines converge at x + 33, so
    // the arrow points from A toward B.
    g.drawLine(x + 17, y + 10, x + 33, y + 10);
    g.drawLine(x + 17, y + 11, x + 32, y + 11);
    g.drawLine(x + 17, y + 9, x + 32, y + 9);
    g.drawLine(x + 27, y + 6, x + 33, y + 10);
    g.drawLine(x + 27, y + 14, x + 33, y + 10);
    g.drawLine(x + 27, y + 7, x + 33, y + 10);
    g.drawLine(x + 27, y + 13, x + 33, y + 10);
    g.drawLine(x + 27, y + 8, x + 33, y + 10);
    g.drawLine(x + 27, y + 12, x + 33, y + 10);

    drawPoint(x + 8, y + 10, (PGPoint) inputs[0], viewport, g);
    drawPoint(x + 42, y + 10, (PGPoint) inputs[1], viewport, g);
  }

  @Override
  public final void paint(Graphics g, int x, int y, ViewPort viewport) {
    g.setColor(viewport.viewSettings.blackWithAlpha(0.8));

    g.drawLine(x + 17, y + 10, x + 33, y + 10);
    g.drawLine(x + 18, y + 11, x + 33, y + 11);
    g.drawLine(x + 18, y + 9, x + 33, y + 9);
    // Here the head's lines converge at x + 17 instead, so the arrow points back toward A.
    g.drawLine(x + 23, y + 6, x + 17, y + 10);
    g.drawLine(x + 23, y + 14, x + 17, y + 10);
    g.drawLine(x + 23, y + 7, x + 17, y + 10);
    g.drawLine(x + 23, y + 13, x + 17, y + 10);
    g.drawLine(x + 23, y + 8, x + 17, y + 10);
    g.drawLine(x + 23, y + 12, x + 17, y + 10);

    drawPoint(x + 8, y + 10, (PGPoint) inputs[0], viewport, g);
    drawPoint(x + 42, y + 10, (PGPoint) inputs[1], viewport, g);

  }
}

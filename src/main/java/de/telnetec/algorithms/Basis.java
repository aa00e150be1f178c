/*
 * Computes a projective frame, the matrix pair held by one BasisElement, from up to four input
 * points, optionally taken relative to a trailing handle basis. setArguments or setElements picks
 * the points, aliasing each supplied point's coord and filling the rest with fresh vectors.
 * createElements must run before updateGeometry, because it points matrixA and matrixB at the
 * output element's origin and unit matrices. updateGeometry then completes the missing points as a
 * parallelogram and writes both matrices. The private scratch vectors and matrices are shared by
 * every step and are reused on each update.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Load;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

@Load
public class Basis extends Algorithm implements DrawableAlgorithm {
    /**
     * Aliases of the output element's origin and unit matrices, bound in createElements, so
     * updateGeometry writes its results straight into the element.
     */
    private ComplexMatrix3 matrixA;
    private ComplexMatrix3 matrixB;
    /**
     * The four frame points; those supplied as inputs share the input point's coord, and the rest
     * are filled in by updateGeometry.
     */
    private Vec p0;
    private Vec p1;
    private Vec p2;
    private Vec p3;


    /**
     * Read only by draw, which adds a yellow frame when it is set.
     */
    public boolean highlighted;
    /**
     * Number of point inputs, not counting a trailing handle basis.
     */
    public int pointCount = 0;

    private BasisElement handle;
    public boolean hasHandle;

    /**
     * Preallocated buffers reused on every update; the pCopy vectors hold points in the handle's
     * frame.
     */
    private ComplexMatrix3 resultMatrix = new ComplexMatrix3();
    private ComplexMatrix3 resultMatrixB = new ComplexMatrix3();
    private Vec p0Copy = new Vec(0.0D, 0.0D, 0.0D);
    private Vec p1Copy = new Vec(0.0D, 0.0D, 0.0D);
    private Vec p2Copy = new Vec(0.0D, 0.0D, 0.0D);
    private Vec p3Copy = new Vec(0.0D, 0.0D, 0.0D);
    private Vec scratch = new Vec(0.0D, 0.0D, 0.0D);
    private Vec dir0 = new Vec(0.0D, 0.0D, 0.0D);
    private Vec dir1 = new Vec(0.0D, 0.0D, 0.0D);
    private Vec dir2 = new Vec(0.0D, 0.0D, 0.0D);
    private ComplexMatrix3 tmpMatrix = new ComplexMatrix3();

    // Builds the matrix of the frame given by four points into result.
    private void buildMatrix(Vec base, Vec dirA, Vec dirB, Vec dirC, ComplexMatrix3 result) {
        // result starts as the cofactor matrix of the matrix built from the first three points,
        // and scratch becomes dirC multiplied by it.
        this.tmpMatrix.setFromVectors(base, dirA, dirB);
        result.setCofactors(this.tmpMatrix);
        this.scratch.assign(dirC).rightMultiply(result);

        // scratch is turned into a matrix whose cofactors are multiplied into result, so the
        // fourth point's coordinates scale the frame; normalize only rescales.
        this.tmpMatrix.setFromVector(this.scratch);
        this.tmpMatrix.setCofactors(this.tmpMatrix);
        result.multiply(this.tmpMatrix);
        result.normalize();
    }

  @Override
  public final void updateGeometry() {
    if (!hasHandle) {
      if (pointCount == 1) {
        // One point: p1 is p0 shifted by +1 in x and p3 by -1 in y, and p2 = p1 + p3 - p0 closes
        // the parallelogram. With p0 at (2,3): p1 = (3,3), p3 = (2,2), p2 = (3,2).
        p1.assign(p0).normalizeZ();
        p1.realX += 1.0D;
        p3.assign(p0).normalizeZ();
        p3.realY -= 1.0D;
        dir0.assign(p0).normalizeZ();
        dir1.assign(p1).normalizeZ();
        dir2.assign(p3).normalizeZ();
        p2.assign(dir1).add(dir2).subtract(dir0);
      } 
      // Two points: dir0 ends as p1 - p0, and p3 becomes p0 plus that difference turned a quarter
      // turn, (dy, -dx). Real and imaginary parts turn alike. With p0 = (0,0) and p1 = (1,0), p3 =
      // (0,-1), the same point the one-point case gives.
      if (pointCount == 2) {
        dir1.assign(p1).normalizeZ();
        dir0.assign(p0).normalizeZ().subtract(dir1).scale(-1.0D);
        p3.realX = dir0.realY;
        p3.imagX = dir0.imagY;
        p3.realY = -dir0.realX;
        p3.imagY = -dir0.imagX;
        p3.realZ = 0.0D;
        p3.imagZ = 0.0D;
        dir0.assign(p0).normalizeZ();
        p3.add(dir0);
        dir1.assign(p1).normalizeZ();
        dir2.assign(p3).normalizeZ();
        p2.assign(dir1).add(dir2).subtract(dir0);
      } 
      // Three points arrive as p0, p1 and p3, since setElements stores the third input in p3, so
      // only p2 is completed.
      if (pointCount == 3) {
        dir0.assign(p0).normalizeZ();
        dir1.assign(p1).normalizeZ();
        dir2.assign(p3).normalizeZ();
        p2.assign(dir1).add(dir2).subtract(dir0);
      } 
    } else {
      // Points are taken relative to the handle's frame and mapped back afterwards.
      if (pointCount == 1) {
        p0Copy.assign(p0);
        // The same constructions as above are done on copies in the handle's frame. Only the
        // derived points are mapped back with applyUnit, so the input points themselves are never
        // written.
        handle.applyOrigin(p0Copy);
        p1Copy.assign(p0Copy).normalizeZ();
        p1Copy.realX += 1.0D;
        p3Copy.assign(p0Copy).normalizeZ();
        p3Copy.realY -= 1.0D;
        dir0.assign(p0Copy).normalizeZ();
        dir1.assign(p1Copy).normalizeZ();
        dir2.assign(p3Copy).normalizeZ();
        p2Copy.assign(dir1).add(dir2).subtract(dir0);
        p1.assign(p1Copy);
        p2.assign(p2Copy);
        p3.assign(p3Copy);
        handle.applyUnit(p1);
        handle.applyUnit(p2);
        handle.applyUnit(p3);
      } 
      if (pointCount == 2) {
        p0Copy.assign(p0);
        p1Copy.assign(p1);
        handle.applyOrigin(p0Copy);
        handle.applyOrigin(p1Copy);
        dir1.assign(p1Copy).normalizeZ();
        dir0.assign(p0Copy).normalizeZ().subtract(dir1).scale(-1.0D);
        p3Copy.realX = dir0.realY;
        p3Copy.imagX = dir0.imagY;
        p3Copy.realY = -dir0.realX;
        p3Copy.imagY = -dir0.imagX;
        p3Copy.realZ = 0.0D;
        p3Copy.imagZ = 0.0D;
        dir0.assign(p0Copy).normalizeZ();
        p3Copy.add(dir0);
        dir1.assign(p1Copy).normalizeZ();
        dir2.assign(p3Copy).normalizeZ();
        p2Copy.assign(dir1).add(dir2).subtract(dir0);
        p2.assign(p2Copy);
        p3.assign(p3Copy);
        handle.applyUnit(p2);
        handle.applyUnit(p3);
      } 
      if (pointCount == 3) {
        p0Copy.assign(p0);
        p1Copy.assign(p1);
        p3Copy.assign(p3);
        handle.applyOrigin(p0Copy);
        handle.applyOrigin(p1Copy);
        handle.applyOrigin(p3Copy);
        dir0.assign(p0Copy).normalizeZ();
        dir1.assign(p1Copy).normalizeZ();
        dir2.assign(p3Copy).normalizeZ();
        p2Copy.assign(dir1).add(dir2).subtract(dir0);
        p2.assign(p2Copy);
        handle.applyUnit(p2);
      } 
    } 
    // resultMatrix comes from this basis's four points, and resultMatrixB from the transform's own
    // basis points, which is then replaced by the transpose of its cofactors.
    buildMatrix(p0, p1, p2, p3, resultMatrix);
    buildMatrix(transform.getBasisPoint0(), transform.getBasisPoint1(), transform.getBasisPoint2(), transform.getBasisPoint3(), resultMatrixB);
    resultMatrixB
      .setCofactors(resultMatrixB)
      .swapAcrossDiagonal();
    // matrixA, the output's origin, is this frame's matrix times resultMatrixB, normalized.
    matrixA.set(resultMatrix);
    matrixA.normalize();
    matrixA.multiply(resultMatrixB).normalize();
    if (hasHandle) {
      // A handle's origin is multiplied in unless its unitFlag is set.
      if (!handle.origin.unitFlag) matrixA.multiply(handle.origin); 
      matrixA.normalize();
    } 
    // matrixB, the output's unit, is the transposed cofactor matrix of the finished origin.
    matrixB.setCofactors(matrixA).swapAcrossDiagonal().normalize();
    BasisElement basis;
    // The first update makes the basis the owner of its own euclidean part before refreshing it.
    if ((basis = (BasisElement)points[0]).euclidean.getOwner() == null)
      basis.euclidean.setOwner(basis); 
    basis.euclidean.refresh();
  }

  @Override
  public final void setElements(PGElement[] args) {
    for (int i = 0; i < args.length; i++) {
      PGElement e = args[i];
      System.out.println("element = " + e);
    } 
    super.setElements(args);
    pointCount = args.length;
    // A trailing BasisElement is the handle this basis is relative to.
    if (pointCount > 0 && args[pointCount - 1] instanceof BasisElement) {
      hasHandle = true;
      pointCount--;
      handle = (BasisElement)inputs[pointCount];
    } 
    // Fresh vectors are used each call, so the completed points never share a coord from an
    // earlier input set; otherwise updateGeometry would move those old input points.
    p0 = new Vec(0.0D, 0.0D, 0.0D);
    p1 = new Vec(0.0D, 0.0D, 0.0D);
    p2 = new Vec(0.0D, 0.0D, 0.0D);
    p3 = new Vec(0.0D, 0.0D, 0.0D);
    if (pointCount > 0)
      p0 = ((PGPoint)inputs[0]).coord; 
    if (pointCount > 1)
      p1 = ((PGPoint)inputs[1]).coord; 
    // With exactly three points the third becomes p3, leaving p2 to be completed. With four,
    // inputs two and three become p2 and p3.
    if (pointCount == 3)
      p3 = ((PGPoint)inputs[2]).coord; 
    if (pointCount > 3) {
      p2 = ((PGPoint)inputs[2]).coord;
      p3 = ((PGPoint)inputs[3]).coord;
    } 
  }

  @Override
  public final PGElement[] createElements(Dispatcher dispatcher) {
    // Creates a single BasisElement and binds matrixA and matrixB to its matrices; updateGeometry
    // depends on this binding.
    points = new PGElement[] { new BasisElement(dispatcher) };
    matrixA = ((BasisElement)points[0]).origin;
    matrixB = ((BasisElement)points[0]).unit;
    points[0].algorithm = this;
    return points;
  }
  
  public final void setArguments(ElementCollection el) {
    // The counts set here are set again by setElements. With zero points, or more than four,
    // setElements is not called at all. The first basis is appended last, so setElements's
    // trailing check finds it.
    pointCount = el.countPoints();
    hasHandle = el.countBases() > 0;
    if (!hasHandle) {
      switch (pointCount) {
        case 1:
          setElements(new PGElement[] { el.getPoint(0) });
          return;
        case 2:
          setElements(new PGElement[] { el.getPoint(0), el.getPoint(1) });
          return;
        case 3:
          setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2) });
          return;
        case 4:
          setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2), el.getPoint(3) });
          break;
        default:
          break;
      }  
      return;
    }
    switch (pointCount) {
      case 1:
        setElements(new PGElement[] { el.getPoint(0), el.getFirstBasis(0) });
        return;
      case 2:
        setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getFirstBasis(0) });
        return;
      case 3:
        setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2), el.getFirstBasis(0) });
        return;
      case 4:
        setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2), el.getPoint(3), el.getFirstBasis(0) });
        break;
      default:
        break;
    } 
  }

  /**
   * Accepts zero to four points; the number of bases is not checked.
   */
  public static boolean isValidArgs(ElementCollection el) {
    if (el.countPoints() < 5) {
      return true;
    }
    return false;
  }
  
  private static void drawPoint(int x, int y, PGPoint p, ViewPort viewPort, Graphics g) {
    if (p == null) {
      return;
    }
    Font f = g.getFont();
    // Radius defaults to 2 and otherwise follows pointSize, capped at 4. With pointSize 6, rad is
    // 4 and an 8 by 8 oval is drawn at (x-4, y-4).
    int rad = 2;
    if (p.appearance != null) {
      rad = (int)p.appearance.pointSize;
    }
    if (rad > 4) {
      rad = 4;
    }
    int x2 = x - rad;
    int y2 = y - rad;
    int dim = rad << 1;
    g.setColor(p.getFillColor());
    g.fillOval(x2, y2, dim, dim);
    g.setColor(viewPort.viewSettings.blackWithAlpha(Math.max(p.appearance.getFillOpacity(), 0.1D)));
    g.drawOval(x2, y2, dim, dim);
    // The label is drawn in the tiny font below and left of the dot, and the caller's font is
    // restored afterwards.
    g.setFont(AlgorithmUtil.tinyFont);
    g.setColor(viewPort.viewSettings.black);
    g.drawString(p.name, x - 6, y + 14);
    g.setFont(f);
  }

  @Override
  public final void draw(Graphics g, int x, int y, ViewPort viewPort) {
    g.setColor(viewPort.viewSettings.blackWithAlpha(0.8D));
    // Highlighting draws a double yellow border around the 50 by 30 box.
    if (highlighted) {
      g.setColor(viewPort.viewSettings.blackWithAlpha(0.5D));
      g.setColor(Color.yellow);
      g.drawRect(x + 1, y + 1, 48, 28);
      g.drawRect(x, y, 50, 30);
    }
    // Up to four dots are drawn 11 pixels apart, at x offsets of 8, 19, 30 and 41, in the same
    // order as the inputs.
    if (pointCount > 0)
      drawPoint(x + 8, y + 10, (PGPoint)inputs[0], viewPort, g); 
    if (pointCount >= 2)
      drawPoint(x + 19, y + 10, (PGPoint)inputs[1], viewPort, g); 
    if (pointCount >= 3)
      drawPoint(x + 30, y + 10, (PGPoint)inputs[2], viewPort, g); 
    if (pointCount >= 4)
      drawPoint(x + 41, y + 10, (PGPoint)inputs[3], viewPort, g); 
  }
}

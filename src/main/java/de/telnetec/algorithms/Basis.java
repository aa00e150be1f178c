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

/**
 * Builds one BasisElement from up to four points and an optional trailing BasisElement handle.
 * Points that are not given are derived from the ones that are, so the frame is always complete.
 */
@Load
public class Basis extends Algorithm implements DrawableAlgorithm {
    private ComplexMatrix3 matrixA;
    private ComplexMatrix3 matrixB;
    private Vec p0;
    private Vec p1;
    private Vec p2;
    private Vec p3;


    public boolean highlighted;
    public int pointCount = 0;

    private BasisElement handle;
    public boolean hasHandle;

    private ComplexMatrix3 resultMatrix = new ComplexMatrix3();
    private ComplexMatrix3 resultMatrixB = new ComplexMatrix3();
    /**
     * Scratch copies for handle mode. p0..p3 can share their Vec with input points (see
     * setElements), so the frame conversion runs on these copies and never moves an input point.
     */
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
        // tmpMatrix and scratch are shared fields, so this method is not reentrant and callers
        // must not pass either of them as an argument.
        this.tmpMatrix.setFromVectors(base, dirA, dirB);
        result.setCofactors(this.tmpMatrix);
        this.scratch.assign(dirC).rightMultiply(result);

        this.tmpMatrix.setFromVector(this.scratch);
        this.tmpMatrix.setCofactors(this.tmpMatrix);
        result.multiply(this.tmpMatrix);
        result.normalize();
    }

  @Override
  public final void updateGeometry() {
    Basis own = this;
    Vec d0 = own.dir0, d1 = own.dir1, d2 = own.dir2;
    Vec p0 = own.p0, p1 = own.p1, p2 = own.p2, p3 = own.p3;
    if (!own.hasHandle) {
      // One point: p1 is one unit right of p0 and p3 one unit down, then p2 is derived from them.
      // With p0 = (2,3,1), p1 = (3,3,1) and p3 = (2,2,1).
      if (own.pointCount == 1) {
        own.p1.assign(own.p0).normalizeZ();
        own.p1.realX += 1.0D;
        own.p3.assign(own.p0).normalizeZ();
        own.p3.realY -= 1.0D;
        d0.assign(p0).normalizeZ();
        d1.assign(p1).normalizeZ();
        d2.assign(p3).normalizeZ();
        own.p2.assign(d1).add(d2).subtract(d0);
      } 
      // Two points: d0 ends as p1 - p0, and p3 becomes p0 plus that difference turned a quarter
      // turn, (dy, -dx). Real and imaginary parts turn alike. With p0 = (0,0) and p1 = (1,0), p3 =
      // (0,-1), the same point the one-point case gives.
      if (own.pointCount == 2) {
        d1.assign(p1).normalizeZ();
        d0.assign(p0).normalizeZ().subtract(d1).scale(-1.0D);
        own.p3.realX = d0.realY;
        own.p3.imagX = d0.imagY;
        own.p3.realY = -d0.realX;
        own.p3.imagY = -d0.imagX;
        // z is zeroed so p3 holds only the offset until p0 is added.
        own.p3.realZ = 0.0D;
        own.p3.imagZ = 0.0D;
        d0.assign(p0).normalizeZ();
        own.p3.add(d0);
        d1.assign(p1).normalizeZ();
        d2.assign(p3).normalizeZ();
        own.p2.assign(d1).add(d2).subtract(d0);
      } 
      // Three points: the third input is bound to p3, not p2 (see setElements), so only p2 is
      // derived.
      if (own.pointCount == 3) {
        d0.assign(p0).normalizeZ();
        d1.assign(p1).normalizeZ();
        d2.assign(p3).normalizeZ();
        own.p2.assign(d1).add(d2).subtract(d0);
      } 
    } else {
      // Points are taken relative to the handle's frame and mapped back afterwards.
      if (own.pointCount == 1) {
        // Only fields not bound to an input are written back: p1..p3 here, p2 and p3 with two
        // points, and p2 with three.
        own.p0Copy.assign(own.p0);
        own.handle.applyOrigin(own.p0Copy);
        own.p1Copy.assign(own.p0Copy).normalizeZ();
        own.p1Copy.realX += 1.0D;
        own.p3Copy.assign(own.p0Copy).normalizeZ();
        own.p3Copy.realY -= 1.0D;
        d0.assign(own.p0Copy).normalizeZ();
        d1.assign(own.p1Copy).normalizeZ();
        d2.assign(own.p3Copy).normalizeZ();
        own.p2Copy.assign(d1).add(d2).subtract(d0);
        own.p1.assign(own.p1Copy);
        own.p2.assign(own.p2Copy);
        own.p3.assign(own.p3Copy);
        own.handle.applyUnit(own.p1);
        own.handle.applyUnit(own.p2);
        own.handle.applyUnit(own.p3);
      } 
      if (own.pointCount == 2) {
        own.p0Copy.assign(own.p0);
        own.p1Copy.assign(own.p1);
        own.handle.applyOrigin(own.p0Copy);
        own.handle.applyOrigin(own.p1Copy);
        d1.assign(own.p1Copy).normalizeZ();
        d0.assign(own.p0Copy).normalizeZ().subtract(d1).scale(-1.0D);
        own.p3Copy.realX = d0.realY;
        own.p3Copy.imagX = d0.imagY;
        own.p3Copy.realY = -d0.realX;
        own.p3Copy.imagY = -d0.imagX;
        own.p3Copy.realZ = 0.0D;
        own.p3Copy.imagZ = 0.0D;
        d0.assign(own.p0Copy).normalizeZ();
        own.p3Copy.add(d0);
        d1.assign(own.p1Copy).normalizeZ();
        d2.assign(own.p3Copy).normalizeZ();
        own.p2Copy.assign(d1).add(d2).subtract(d0);
        own.p2.assign(own.p2Copy);
        own.p3.assign(own.p3Copy);
        own.handle.applyUnit(own.p2);
        own.handle.applyUnit(own.p3);
      } 
      if (own.pointCount == 3) {
        own.p0Copy.assign(own.p0);
        own.p1Copy.assign(own.p1);
        own.p3Copy.assign(own.p3);
        own.handle.applyOrigin(own.p0Copy);
        own.handle.applyOrigin(own.p1Copy);
        own.handle.applyOrigin(own.p3Copy);
        d0.assign(own.p0Copy).normalizeZ();
        d1.assign(own.p1Copy).normalizeZ();
        d2.assign(own.p3Copy).normalizeZ();
        own.p2Copy.assign(d1).add(d2).subtract(d0);
        own.p2.assign(own.p2Copy);
        own.handle.applyUnit(own.p2);
      } 
    } 
    // Frame of this basis, then the frame of the transform's own four basis points. Both calls
    // share the scratch fields, so they must run one after the other.
    buildMatrix(own.p0, own.p1, own.p2, own.p3, own.resultMatrix);
    buildMatrix(own.transform.getBasisPoint0(), own.transform.getBasisPoint1(), own.transform.getBasisPoint2(), own.transform.getBasisPoint3(), own.resultMatrixB);
    own.resultMatrixB
      .setCofactors(own.resultMatrixB)
      .swapAcrossDiagonal();
    // matrixA and matrixB are the output element's origin and unit (see createElements), so these
    // writes update the BasisElement directly.
    own.matrixA.set(own.resultMatrix);
    own.matrixA.normalize();
    own.matrixA.multiply(own.resultMatrixB).normalize();
    if (own.hasHandle) {
      BasisElement own2 = own.handle;
      ComplexMatrix3 ma = own.matrixA;
      // The handle's origin is folded in only when its unitFlag is clear.
      if (!own2.origin.unitFlag) ma.multiply(own2.origin); 
      own.matrixA.normalize();
    } 
    // matrixB is derived from the finished matrixA, so this must stay last.
    own.matrixB.setCofactors(own.matrixA).swapAcrossDiagonal().normalize();
    BasisElement basis;
    // The output's euclidean part gets its owner lazily, before the first refresh.
    if ((basis = (BasisElement)own.points[0]).euclidean.getOwner() == null)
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
    Basis own = this;
    // pointCount is the argument count, less one when a handle is present.
    own.pointCount = args.length;
    // A trailing BasisElement is the handle this basis is relative to.
    if (own.pointCount > 0 && args[own.pointCount - 1] instanceof BasisElement) {
      own.hasHandle = true;
      own.pointCount--;
      // Relies on super.setElements having filled inputs from args.
      own.handle = (BasisElement)own.inputs[own.pointCount];
    } 
    // Fresh vectors on every call. Slots not bound to an input stay private and are what
    // updateGeometry fills in.
    own.p0 = new Vec(0.0D, 0.0D, 0.0D);
    own.p1 = new Vec(0.0D, 0.0D, 0.0D);
    own.p2 = new Vec(0.0D, 0.0D, 0.0D);
    own.p3 = new Vec(0.0D, 0.0D, 0.0D);
    Basis basis1 = own;
    if (basis1.pointCount > 0)
      basis1.p0 = ((PGPoint)basis1.inputs[0]).coord; 
    Basis basis2 = own;
    if (basis2.pointCount > 1)
      basis2.p1 = ((PGPoint)basis2.inputs[1]).coord; 
    Basis basis3 = own;
    // Exactly three points: the third input becomes p3. With four, inputs 2 and 3 map to p2 and
    // p3.
    if (basis3.pointCount == 3)
      basis3.p3 = ((PGPoint)basis3.inputs[2]).coord; 
    Basis basis4 = own;
    if (basis4.pointCount > 3) {
      basis4.p2 = ((PGPoint)basis4.inputs[2]).coord;
      basis4.p3 = ((PGPoint)basis4.inputs[3]).coord;
    } 
  }

  @Override
  public final PGElement[] createElements(Dispatcher own) {
    Basis basis = this;
    basis.points = new PGElement[] { new BasisElement(own) };
    basis.matrixA = ((BasisElement)basis.points[0]).origin;
    basis.matrixB = ((BasisElement)basis.points[0]).unit;
    basis.points[0].algorithm = basis;
    return basis.points;
  }
  
  /**
   * Takes points in collection order and only the first BasisElement. Point counts outside 1 to 4
   * leave the elements unchanged.
   */
  public final void setArguments(ElementCollection el) {
    Basis own = this;
    own.pointCount = el.countPoints();
    own.hasHandle = el.countBases() > 0;
    if (!own.hasHandle) {
      switch (own.pointCount) {
        case 1:
          own.setElements(new PGElement[] { el.getPoint(0) });
          return;
        case 2:
          own.setElements(new PGElement[] { el.getPoint(0), el.getPoint(1) });
          return;
        case 3:
          own.setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2) });
          return;
        case 4:
          own.setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2), el.getPoint(3) });
          break;
        default:
          break;
      }  
      return;
    }
    switch (own.pointCount) {
      case 1:
        own.setElements(new PGElement[] { el.getPoint(0), el.getFirstBasis(0) });
        return;
      case 2:
        own.setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getFirstBasis(0) });
        return;
      case 3:
        own.setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2), el.getFirstBasis(0) });
        return;
      case 4:
        own.setElements(new PGElement[] { el.getPoint(0), el.getPoint(1), el.getPoint(2), el.getPoint(3), el.getFirstBasis(0) });
        break;
      default:
        break;
    } 
  }

  /**
   * Zero to four points pass. The basis element count is not checked.
   */
  public static boolean isValidArgs(ElementCollection el) {
    if (el.countPoints() < 5) {
      return true;
    }
    return false;
  }
  
  /**
   * Radius comes from the point's appearance size, defaults to 2 and is capped at 4. Size 7 gives
   * radius 4, an 8-pixel oval starting at x - 4.
   */
  private static void drawPoint(int x, int y, PGPoint p, ViewPort viewPort, Graphics g) {
    if (p == null) {
      return;
    }
    Font f = g.getFont();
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
    // Outline strength is floored at 0.1 so the ring never fades out completely.
    g.setColor(viewPort.viewSettings.blackWithAlpha(Math.max(p.appearance.getFillOpacity(), 0.1D)));
    g.drawOval(x2, y2, dim, dim);
    g.setFont(AlgorithmUtil.tinyFont);
    g.setColor(viewPort.viewSettings.black);
    g.drawString(p.name, x - 6, y + 14);
    g.setFont(f);
  }

  /**
   * Draws a 50x30 icon with the defining points 11 pixels apart, starting 8 pixels in. Names sit
   * 14 pixels below each point.
   */
  @Override
  public final void draw(Graphics g, int x, int y, ViewPort viewPort) {
    g.setColor(viewPort.viewSettings.blackWithAlpha(0.8D));
    Basis basis = this;
    if (basis.highlighted) {
      g.setColor(viewPort.viewSettings.blackWithAlpha(0.5D));
      g.setColor(Color.yellow);
      g.drawRect(x + 1, y + 1, 48, 28);
      g.drawRect(x, y, 50, 30);
    }
    if (basis.pointCount > 0)
      drawPoint(x + 8, y + 10, (PGPoint)basis.inputs[0], viewPort, g); 
    if (basis.pointCount >= 2)
      drawPoint(x + 19, y + 10, (PGPoint)basis.inputs[1], viewPort, g); 
    if (basis.pointCount >= 3)
      drawPoint(x + 30, y + 10, (PGPoint)basis.inputs[2], viewPort, g); 
    if (basis.pointCount >= 4)
      drawPoint(x + 41, y + 10, (PGPoint)basis.inputs[3], viewPort, g); 
  }
}

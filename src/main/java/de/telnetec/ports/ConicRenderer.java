/*
 * Draws a conic element into a view's pixel buffer, either as a screen circle or by solving its
 * equation row by row. rebuild reads the element's coefficient matrix and handles three cases: a
 * degenerate conic drawn as two lines, a circle, and otherwise a scan that fills four sample lists
 * using finite differences seeded by computeConic and filtered through appendSample and isInside.
 * paintBuffer then turns those lists into filled polygons through fillBetween and into outlined
 * polylines through fillStrip, so rebuild must run before painting for the lists and counts to be
 * current. onActivate sizes every int buffer from the view's dimensions. When a handler is
 * registered and the style has shadow set, painting and hit testing go to the handler instead.
 */
package de.telnetec.ports;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 * All scan results live in fields shared between rebuild and paintBuffer, so a paint shows
 * whatever the most recent rebuild left in the buffers and counts.
 */
public final class ConicRenderer extends PixelCachePort implements PortHost {
  /** Center offset and squared half-width computed by {@link #computeConic}. */
  private double ptX, ptY;

  /** The working coefficient matrix of the conic. */
  private ComplexMatrix3 conicMatrix = new ComplexMatrix3();

  /** The coefficient matrix copied from the element. */
  private ComplexMatrix3 baseMatrix = new ComplexMatrix3();

  /** Scratch vector for coordinate conversions. */
  private Vec scratch = new Vec(0, 0, 0);

  /** State of the incremental scan-line evaluation. */
  private double sideX1, sideX2;
  /**
   * Square root of discrim for the current row; in the axis-aligned scan it is scaled to pixels
   * before use.
   */
  private double halfSpan;
  /**
   * Squared half-widths from computeConic at the three starting rows -5, -4 and -3, possibly
   * shifted; they seed the finite differences.
   */
  private double sample1, sample2, sample3;
  /**
   * Center offsets at the first two starting rows; their difference is the constant per-row step
   * of the center.
   */
  private double edgeA, edgeB;
  /**
   * Running center of the two intersections for the current row, advanced by stepA on each row.
   */
  private double centerU;
  private double stepA;
  /**
   * Running squared half-width; a row yields samples only while it is positive.
   */
  private double discrim;
  /**
   * First and second differences of discrim. stepB grows by the constant stepC on each row, which
   * is exact because the squared half-width is quadratic in the row. For values 25, 16 and 9 at
   * rows -5, -4 and -3, stepB starts at -9 and stepC is 2, so the next rows give 4, 1 and 0.
   */
  private double stepB, stepC;

  /** Scratch screen position used when clipping to a point. */
  private Point hitPoint = new Point();
  /**
   * Upper (center plus half-width) and lower sample lists for the first run of rows with positive
   * discrim, holding count1 and count3 entries.
   */
  private int[] xs1, ys1, xs2, ys2;
  /**
   * Same lists for the rows after the first gap in discrim, holding count2 and count4 entries;
   * slot 0 of the upper list stays open during the scan and is filled from the lower list
   * afterwards.
   */
  private int[] altXs1, altYs1, altXs2, altYs2;
  /** Vertex buffers for polylines and polygons. */
  private int[] polyX, polyY;
  /**
   * count1 and count3 count the first-run upper and lower samples, count2 and count4 the alternate
   * ones; in the degenerate case count1 and count3 are 2 and the others 0.
   */
  private int count1, count2, count3, count4;
  /**
   * Screen center of the circle; getPoint returns it for index 1 and for any unknown index.
   */
  private Point2D2 pointA = new Point2D2();
  /**
   * World radius stored as the vector (radius, 0), returned by getPoint for index 2.
   */
  private Point2D2 pointB = new Point2D2();
  /**
   * Scratch for each projected border intersection in the degenerate case.
   */
  private Point2D2 pointC = new Point2D2();
  /** Homogeneous center of the circle. */
  private Vec axisCenter = new Vec(0, 0, 0);
  /**
   * Radius in pixels once rebuild has scaled it; it holds 60 until a circle has been computed.
   */
  private double radius = 60;
  /**
   * Complex scratch values for computeConic, reused on every call rather than allocated.
   */
  private Complex sumTerm = new Complex();
  private Complex vecTerm1 = new Complex();
  private Complex vecTerm2 = new Complex();
  private Complex coefF = new Complex();
  private Complex coefG = new Complex();
  private Complex coefH = new Complex();
  private Complex coefB = new Complex();
  private Complex coefC = new Complex();
  private Complex coefE = new Complex();
  private Complex coefD = new Complex();
  private Complex coefI = new Complex();
  private Complex coefJ = new Complex();
  private Complex coefK = new Complex();
  private Complex coefL = new Complex();
  /** Whether x and y were swapped to sample the conic. */
  private boolean flipped = false;
  /** Whether the locus renders as a screen-space circle. */
  private boolean asCircle = false;
  /**
   * When set and the style has shadow, paintBuffer and hitTest go to this handler.
   */
  private PortHandler handler;

  @Override
  public final Point2D2 getPoint(int index) {
    switch (index) {
      case 1:
        return this.pointA;
      case 2:
        return this.pointB;
      default:
        return this.pointA;
    }
  }

  @Override
  public final int size() {
    return 5;
  }

  @Override
  public final void register(PortHandler handler) {
    this.handler = handler;
  }

  /**
   * tmpVec1 and tmpVec2 receive decomposeWith results; tmpVec3 holds the world point tested by
   * isInside.
   */
  private Vec tmpVec1 = new Vec(0, 0, 0);
  private Vec tmpVec2 = new Vec(0, 0, 0);
  private Vec tmpVec3 = new Vec(0, 0, 0);
  private Complex complexTmp = new Complex();
  /**
   * Buffer length last allocated by onActivate; the initial 0 forces allocation on the first call.
   */
  private int capacity = 0;
  /**
   * Number of vertices addVertex has written into polyX and polyY since the last reset.
   */
  private int vertexCount = 0;
  /** Used to detect degenerate conics and to fade the fill. */
  private Complex complexPlane = new Complex();
  /**
   * The two lines of a degenerate conic, and their intersection with a border line.
   */
  private Vec tmpVecA = new Vec(0, 0, 0);
  private Vec tmpVecB = new Vec(0, 0, 0);
  private Vec tmpVecC = new Vec(0, 0, 0);
  /**
   * Copy of conicMatrix for the degenerate split, so conicMatrix itself keeps its values.
   */
  private ComplexMatrix3 matrixTmp = new ComplexMatrix3();

  /**
   * Calls onActivate last, so the sample buffers exist before any rebuild writes to them.
   */
  public ConicRenderer(PGElement element, ViewPort port) {
    super(element, port);
    new Complex();
    this.flipped = false;
    this.asCircle = false;
    this.capacity = 0;
    new Polygon();
    this.vertexCount = 0;
    this.onActivate();
  }

  @Override
  public final void onActivate() {
    int size;
    // Each list gets 2 * max(height, width) + 15 slots. That covers the diagonal scan in rebuild,
    // which writes rows -5 through 2 * (max + 3), that is 2 * max + 12 samples, plus one closing
    // sample. An 800 by 600 view gives 1615 slots; polyX and polyY get twice that plus 10, which
    // is 3240, so an upper and a lower list fit together. Arrays are replaced only when the size
    // changes.
    if ((size = 2 * Math.max(this.owner.getHeight(), this.owner.getWidth()) + 15)
        != this.capacity) {
      this.capacity = size;
      this.xs1 = new int[size];
      this.ys1 = new int[size];
      this.xs2 = new int[size];
      this.ys2 = new int[size];
      this.altXs1 = new int[size];
      this.altYs1 = new int[size];
      this.altXs2 = new int[size];
      this.altYs2 = new int[size];
      this.polyX = new int[size * 2 + 10];
      this.polyY = new int[size * 2 + 10];
    }
  }

  @Override
  public final void paintBuffer(Graphics2D graphics) {
    // With a handler and shadow style the handler draws everything and none of the sample lists
    // are used.
    PortStyle style = this.element.appearance;
    if (this.handler != null && style.shadow) {
      this.handler.paint(graphics);
    } else if (this.hasVisibleTarget() || this.isDrawableNow()) {
      Color color = this.getFadedElementColor();
      ColorTable colors = this.owner.viewSettings;
      Color haloColor = colors.highlight;
      // Thick lines, with pointSize above 1, get their color blended with the background.
      if (style.pointSize > 1.0F) {
        color = Colors.blend(color, this.owner.viewSettings.background);
      }

      Graphics2D target;
      int start;
      int end;
      // Either one pass on the whole view, or one clipped pass per point
      if (style.lineStyle == 2) {
        // lineStyle 2 repeats the drawing once for each point in element.elements, each pass
        // clipped around that point; otherwise start -1 and end 0 give exactly one unclipped pass.
        end = this.element.elements.size();
        start = 0;
      } else {
        start = -1;
        end = 0;
      }
      for (int index = start; index < end; index++) {
        if (index >= 0) {
          PGPoint point =
              ((PGPoint) this.element.elements.elementAt(index));
          this.owner.toScreen(point.coord, this.hitPoint);
          int layer = point.appearance.layer;
          // Shifting by layer and clipping a square of side 2 * layer + 1 centers the square on
          // the point; a layer of 3 gives a 7 by 7 square.
          this.hitPoint.x -= layer;
          this.hitPoint.y -= layer;
          // A copy is clipped, so the caller's clip is untouched; the copy is disposed at the end
          // of the pass.
          target = (Graphics2D) graphics.create();
          target.clipRect(this.hitPoint.x, this.hitPoint.y, (layer << 1) + 1, (layer << 1) + 1);
        } else {
          target = graphics;
        }

        // Circle mode fills with the dynamic color when the stroke opacity is positive, then hands
        // the center, pixel radius, point size and label position to CGraphics for the outline.
        if (this.asCircle) {
          if (style.getStrokeOpacity() > 0.0D) {
            target.setColor(this.getDynamicColor());
            CGraphics.fillCircleAt(target, this.radius, this.pointA.x, this.pointA.y);
          }

          CGraphics.drawOutlinedSegment(
              target,
              haloColor,
              color,
              this.radius,
              this.pointA.x,
              this.pointA.y,
              style.pointSize,
              5.0F,
              style.labelPosition,
              this.isVisibleInView());
        }

        if (!this.asCircle) {
          if (style.getStrokeOpacity() > 0.0D) {
            // In flipped mode xs holds the screen y and ys the screen x, so the arrays are passed
            // swapped here and in the strip calls below.
            if (!this.flipped) {
              this.fillBetween(
                  target,
                  this.owner,
                  this.xs1,
                  this.ys1,
                  this.xs2,
                  this.ys2,
                  this.count1,
                  this.count3,
                  this.altXs1,
                  this.altYs1,
                  this.altXs2,
                  this.altYs2,
                  this.count2,
                  this.count4);
            } else {
              this.fillBetween(
                  target,
                  this.owner,
                  this.ys1,
                  this.xs1,
                  this.ys2,
                  this.xs2,
                  this.count1,
                  this.count3,
                  this.altYs1,
                  this.altXs1,
                  this.altYs2,
                  this.altXs2,
                  this.count2,
                  this.count4);
            }
          }

          // Each of the four lists is drawn as its own polyline; break markers inside a list split
          // it further.
          if (!this.flipped) {
            this.fillStrip(target, haloColor, color, this.xs1, this.ys1, this.count1, style.pointSize);
            this.fillStrip(target, haloColor, color, this.xs2, this.ys2, this.count3, style.pointSize);
            this.fillStrip(target, haloColor, color, this.altXs1, this.altYs1, this.count2, style.pointSize);
            this.fillStrip(target, haloColor, color, this.altXs2, this.altYs2, this.count4, style.pointSize);
          } else {
            this.fillStrip(target, haloColor, color, this.ys1, this.xs1, this.count1, style.pointSize);
            this.fillStrip(target, haloColor, color, this.ys2, this.xs2, this.count3, style.pointSize);
            this.fillStrip(target, haloColor, color, this.altYs1, this.altXs1, this.count2, style.pointSize);
            this.fillStrip(target, haloColor, color, this.altYs2, this.altXs2, this.count4, style.pointSize);
          }
        }
        // Only the per-point copies are disposed; the caller's graphics stays open.
        if (index >= 0) {
          target.dispose();
        }
      }
    }
  }

  /** Draws the samples as polylines, breaking them at Integer.MAX_VALUE markers. */
  private void fillStrip(
      Graphics2D graphics,
      Color haloColor,
      Color color,
      int[] xs,
      int[] ys,
      int count,
      float width) {
    // length counts the vertices collected since the last break.
    int length = 0;
    int index = 0;

    // The outer loop runs once; the return after the final draw ends it.
    while (true) {
      // Reads entries 0 through count inclusive. Each marker pair draws the pending run and starts
      // a new one, so samples outside the element leave gaps in the curve.
      while (index <= count) {
        int sampleX = xs[index];
        int sampleY = ys[index];

        if (sampleX == Integer.MAX_VALUE && sampleY == Integer.MAX_VALUE) {
          CGraphics.drawOutlinedPolyline(graphics, haloColor, color, this.polyX, this.polyY, length, width, this.isVisibleInView());
          length = 0;
          ++index;
        } else {
          this.polyX[length] = sampleX;
          this.polyY[length] = sampleY;
          ++index;
          ++length;
        }
      }

      CGraphics.drawOutlinedPolyline(
          graphics, haloColor, color, this.polyX, this.polyY, length - 1, width, this.isVisibleInView());
      return;
    }
  }

  /**
   * Callers reset vertexCount to 0 before each polygon; the room available comes from the sizes
   * set in onActivate.
   */
  private void addVertex(int x, int y) {
    this.polyX[this.vertexCount] = x;
    this.polyY[this.vertexCount] = y;
    ++this.vertexCount;
  }

  private void fillBetween(
      Graphics graphics,
      ViewPort view,
      int[] upperXs,
      int[] upperYs,
      int[] lowerXs,
      int[] lowerYs,
      int upperCount,
      int lowerCount,
      int[] altUpperXs,
      int[] altUpperYs,
      int[] altLowerXs,
      int[] altLowerYs,
      int altUpperCount,
      int altLowerCount) {
    // Base fill color; it is replaced below by a transparent variant when the determinant is tiny.
    Color color = this.getDynamicColor();
    graphics.setColor(color);
    double fade;
    // fade exceeds 100 only when the determinant's squared norm is below 1e-7, and alpha then
    // falls off as a Gaussian. A squared norm of 1e-8 gives fade 1000, excess 0.9 and alpha about
    // 0.44, so nearly degenerate conics fade out.
    if ((fade = 1.0E-5D / this.complexPlane.normSquared()) > 100.0D) {
      double excess = (Math.abs(fade) - 100.0D) / 1000.0D;
      float alpha = (float) Math.exp(-excess * excess);
      graphics.setColor(
          new Color(color.getRed() / 255.0F, color.getGreen() / 255.0F, color.getBlue() / 255.0F, alpha));
    }

    // Decomposes the conic with the fixed point (1, 1, 10000); whether tmpVec2 comes out real
    // helps choose between the closed fill and the half-plane fill.
    this.scratch.setXYZ(1.0D, 1.0D, 10000.0D);
    this.conicMatrix.decomposeWith(this.scratch, this.tmpVec2, this.tmpVec1);
    this.tmpVec2.normalizeZ();
    // In the axis-aligned scan, upperCount equals height + 9 (or width + 9 when flipped) only when
    // every row from -5 through the limit produced an upper sample with no gap, meaning the curve
    // crosses the whole view; any other count uses the closed-polygon path.
    if (!this.tmpVec2.isRealOnly()
        || upperCount != view.getWidth() + 9
      && upperCount != view.getHeight() + 9) {
      this.vertexCount = 0;
      // Walks the upper list forward and the lower list backward so the two curves form one closed
      // outline; lists with fewer than two samples are skipped.
      if (upperCount > 1) {
        int index;
        for (index = 0; index < upperCount; ++index) {
          this.addVertex(upperXs[index], upperYs[index]);
        }

        for (index = lowerCount - 1; index >= 0; --index) {
          this.addVertex(lowerXs[index], lowerYs[index]);
        }

        graphics.fillPolygon(this.polyX, this.polyY, this.vertexCount - 1);
      }

      this.vertexCount = 0;
      // Same closed fill for the run of rows after the first gap.
      if (altUpperCount > 1) {
        int index;
        for (index = 0; index < altUpperCount; ++index) {
          this.addVertex(altUpperXs[index], altUpperYs[index]);
        }

        for (index = altLowerCount - 1; index >= 0; --index) {
          this.addVertex(altLowerXs[index], altLowerYs[index]);
        }

        graphics.fillPolygon(this.polyX, this.polyY, this.vertexCount - 1);
      }
    } else {
      int index;
      // Rows span the whole view height: fill from the upper curve out to x = 5000 and from the
      // lower curve out to x = -5000, each closed along a far vertical edge.
      if (upperCount == view.getHeight() + 9 && upperCount > 1) {
        this.vertexCount = 0;
        this.addVertex(5000, upperYs[0]);

        for (index = 0; index < upperCount; ++index) {
          this.addVertex(upperXs[index], upperYs[index]);
        }

        this.addVertex(5000, upperYs[upperCount - 1]);
        this.addVertex(5000, upperYs[0]);
        // The count passed is vertexCount - 1, which drops the repeated first vertex; fillPolygon
        // closes the outline on its own.
        graphics.fillPolygon(this.polyX, this.polyY, this.vertexCount - 1);
        this.vertexCount = 0;
        this.addVertex(-5000, lowerYs[lowerCount - 1]);

        for (index = lowerCount - 1; index >= 0; --index) {
          this.addVertex(lowerXs[index], lowerYs[index]);
        }

        this.addVertex(-5000, lowerYs[0]);
        this.addVertex(-5000, lowerYs[lowerCount - 1]);
        graphics.fillPolygon(this.polyX, this.polyY, this.vertexCount - 1);
      }

      // Full span in the other direction: the same two fills, with the far edges at y = 5000 and y
      // = -5000.
      if (upperCount == view.getWidth() + 9 && upperCount > 1) {
        this.vertexCount = 0;
        this.addVertex(upperXs[0], 5000);

        for (index = 0; index < upperCount; ++index) {
          this.addVertex(upperXs[index], upperYs[index]);
        }

        this.addVertex(upperXs[upperCount - 1], 5000);
        this.addVertex(upperXs[0], 5000);
        graphics.fillPolygon(this.polyX, this.polyY, this.vertexCount - 1);
        this.vertexCount = 0;
        this.addVertex(lowerXs[lowerCount - 1], -5000);

        for (index = lowerCount - 1; index >= 0; --index) {
          this.addVertex(lowerXs[index], lowerYs[index]);
        }

        this.addVertex(lowerXs[0], -5000);
        this.addVertex(lowerXs[lowerCount - 1], -5000);
        graphics.fillPolygon(this.polyX, this.polyY, this.vertexCount - 1);
      }
    }
  }

  /** Stores a sample, or a break marker if it lies outside the element. */
  private int appendSample(double x, double y, int[] xs, int[] ys, int count) {
    // In flipped mode x and y are swapped back before the inside test, because the stored x is
    // then the screen y. The returned count always grows by one, so a rejected sample still takes
    // a slot, as a marker pair.
    if (!this.flipped && this.isInside(x, y)) {
      xs[count] = (int) x;
      ys[count++] = (int) y;
    } else if (this.flipped && this.isInside(y, x)) {
      xs[count] = (int) x;
      ys[count++] = (int) y;
    } else {
      xs[count] = Integer.MAX_VALUE;
      ys[count++] = Integer.MAX_VALUE;
    }

    return count;
  }

  @Override
  public final void rebuild() {
    // Starts from the non-circle state; only the euclidean branch below sets asCircle again.
    this.asCircle = false;
    // Active only when the element is both labelled and shown.
    this.active = !this.element.labelled ? false : this.element.isShown() || false;
    // When keepMatrix is set, the previous baseMatrix is reused instead of the element's matrix;
    // keepMatrixNext decides this for the next rebuild.
    if (!this.keepMatrix) {
      this.baseMatrix.set(((PGConic) this.element).conicMatrix);
    }

    this.keepMatrix = this.keepMatrixNext;
    // A polar view draws the normalized cofactor (adjugate) matrix, which describes the dual
    // conic; other views use the matrix unchanged.
    if (this.owner.isPolar()) {
      this.conicMatrix.setCofactors(this.baseMatrix).normalize();
    } else {
      this.conicMatrix.set(this.baseMatrix);
    }

    // transform feeds the cross-ratio test in isInside; complexPlane keeps the determinant for the
    // degenerate test and the fill fade.
    this.transform.set(this.conicMatrix);
    this.inverse.setCofactors(this.conicMatrix);
    this.complexPlane.setDeterminant(this.conicMatrix);
    this.owner.toWorld(0.0D, 0.0D, this.scratch);
    this.inverse.decomposeWith(this.scratch, this.tmpVec2, this.tmpVec1);
    this.tmpVec2.normalizeZ();
    this.tmpVec2.isRealOnly();
    if (this.complexPlane.isNearZero()) {
      // Degenerate conic: draw its two lines
      EuclideanPort euclidean = (EuclideanPort) this.owner;
      this.flipped = false;
      // Works on a copy, so conicMatrix keeps its values for the fill test in fillBetween.
      this.matrixTmp.set(this.conicMatrix).inverse();
      this.matrixTmp.decompose(this.tmpVecA, this.tmpVecB);
      this.tmpVecA.normalizeLargest();
      this.tmpVecB.normalizeLargest();
      if (this.tmpVecA.isRealOnly()) {
        // Any real line makes the element active when it is labelled.
        this.active = this.element.labelled;
        if (this.tmpVecA.isXLessThanY()) {
          this.tmpVecC.setCrossProduct(euclidean.outerLeft, this.tmpVecA);
          euclidean.view.projectInto(this.tmpVecC, this.pointC);
          this.xs1[0] = (int) this.pointC.x;
          this.ys1[0] = (int) this.pointC.y;
          this.tmpVecC.setCrossProduct(euclidean.outerRight, this.tmpVecA);
          euclidean.view.projectInto(this.tmpVecC, this.pointC);
          this.xs1[1] = (int) this.pointC.x;
          this.ys1[1] = (int) this.pointC.y;
        } else {
          this.tmpVecC.setCrossProduct(euclidean.outerTop, this.tmpVecA);
          euclidean.view.projectInto(this.tmpVecC, this.pointC);
          this.xs1[0] = (int) this.pointC.x;
          this.ys1[0] = (int) this.pointC.y;
          this.tmpVecC.setCrossProduct(euclidean.outerBottom, this.tmpVecA);
          euclidean.view.projectInto(this.tmpVecC, this.pointC);
          this.xs1[1] = (int) this.pointC.x;
          this.ys1[1] = (int) this.pointC.y;
        }
      } else {
        // A complex line gets both ends at (-1000, -1000), a zero-length segment off the screen.
        this.xs1[0] = -1000;
        this.ys1[0] = -1000;
        this.xs1[1] = -1000;
        this.ys1[1] = -1000;
      }

      if (this.tmpVecB.isRealOnly()) {
        this.active = this.element.labelled;
        if (this.tmpVecB.isXLessThanY()) {
          this.tmpVecC.setCrossProduct(euclidean.outerLeft, this.tmpVecB);
          euclidean.view.projectInto(this.tmpVecC, this.pointC);
          this.xs2[0] = (int) this.pointC.x;
          this.ys2[0] = (int) this.pointC.y;
          this.tmpVecC.setCrossProduct(euclidean.outerRight, this.tmpVecB);
          euclidean.view.projectInto(this.tmpVecC, this.pointC);
          this.xs2[1] = (int) this.pointC.x;
          this.ys2[1] = (int) this.pointC.y;
        } else {
          this.tmpVecC.setCrossProduct(euclidean.outerTop, this.tmpVecB);
          euclidean.view.projectInto(this.tmpVecC, this.pointC);
          this.xs2[0] = (int) this.pointC.x;
          this.ys2[0] = (int) this.pointC.y;
          this.tmpVecC.setCrossProduct(euclidean.outerBottom, this.tmpVecB);
          euclidean.view.projectInto(this.tmpVecC, this.pointC);
          this.xs2[1] = (int) this.pointC.x;
          this.ys2[1] = (int) this.pointC.y;
        }
      } else {
        this.xs2[0] = -1000;
        this.ys2[0] = -1000;
        this.xs2[1] = -1000;
        this.ys2[1] = -1000;
      }

      // Two samples per line and no alternate lists.
      this.count1 = 2;
      this.count3 = 2;
      this.count2 = 0;
      this.count4 = 0;
      return;
    }

    if (((PGConic) this.element).euclideanMode && !this.owner.isPolar()) {
      // For a circle a(x^2 + y^2) + 2ex + 2fy + g, the center is (-e / a, -f / a) and the
      // expression below equals minus the squared radius. For x^2 + y^2 - 4 it gives center (0, 0)
      // and -4, so the radius is 2; the imaginary circle x^2 + y^2 + 4 gives +4 and also radius 2.
      double centerX = -this.conicMatrix.re20 / this.conicMatrix.re00;
      double centerY = -this.conicMatrix.re21 / this.conicMatrix.re11;
      double radiusSquared;
      if ((radiusSquared =
              (this.conicMatrix.re00 * (centerX * centerX + centerY * centerY)
                      + 2.0D * this.conicMatrix.re20 * centerX
                      + 2.0D * this.conicMatrix.re21 * centerY
                      + this.conicMatrix.re22)
                  / this.conicMatrix.re00)
          > 0.0D) {
        this.radius = Math.sqrt(radiusSquared);
      } else {
        this.radius = Math.sqrt(-radiusSquared);
      }

      // pointB keeps the world radius; radius then becomes pixels through the view scale, and
      // pointA the screen center.
      this.pointB.set(this.radius, 0.0D);
      this.radius *= ((EuclideanPort) this.owner).view.scale;
      this.axisCenter.setXYZ(centerX, centerY, 1.0D);
      this.owner.toScreen(this.axisCenter, this.pointA);
      this.asCircle = true;
    }

    // The circle is drawn as a circle unless the preference asks for conics, the view is polar,
    // the element is not euclidean, or the pixel radius is above 500 or NaN; all of those cases
    // fall through to scan sampling.
    if (!Preferences.getBoolean("cinderella.circles.asConics")
        && !this.owner.isPolar()
        && ((PGConic) this.element).euclideanMode
        && !(this.radius > 500.0D)
        && !Double.valueOf(this.radius).isNaN()) {
      // Circle path: nothing is sampled, and the lists keep their old contents.
      this.registerWithParent();
      if (this.handler != null && this.element.appearance.shadow) {
        this.handler.onChange();
      }
    } else {
      // Scan sampling solves the conic for one coordinate on every row of the other.
      this.flipped = false;
      this.asCircle = false;
      double xxNorm =
          this.conicMatrix.re00 * this.conicMatrix.re00
              + this.conicMatrix.im00 * this.conicMatrix.im00;
      double yyNorm =
          this.conicMatrix.re11 * this.conicMatrix.re11
              + this.conicMatrix.im11 * this.conicMatrix.im11;
      // Taken when both squared coefficients are below 1e-4 while the mixed term is not tiny, as
      // for xy = c, where no row gives a quadratic in x.
      if (xxNorm < 1.0E-4D
          && yyNorm < 1.0E-4D
          && !(this.conicMatrix.re01 * this.conicMatrix.re01
                  + this.conicMatrix.im01 * this.conicMatrix.im01
              < 1.0E-5D)) {
        // No pure x^2 or y^2 terms: sample along coordinates rotated by 45 degrees
        double root = Math.sqrt(0.5D);
        double invRoot = 1.0D / root;
        // A 45-degree rotation maps the quadratic part to (a + c) / 2 - b and (a + c) / 2 + b on
        // the diagonal and (a - c) / 2 off it; with a = c = 0 and b = 0.5 this yields -0.5, 0.5
        // and 0, so x^2 is now present. The linear terms rotate with the factor sqrt(0.5).
        double newRe00 =
            (this.conicMatrix.re00 + this.conicMatrix.re11) / 2.0D - this.conicMatrix.re01;
        double newIm00 =
            (this.conicMatrix.im00 + this.conicMatrix.im11) / 2.0D - this.conicMatrix.im01;
        double newRe01 = (this.conicMatrix.re00 - this.conicMatrix.re11) / 2.0D;
        double newIm01 = (this.conicMatrix.im00 - this.conicMatrix.im11) / 2.0D;
        double newRe11 = (this.conicMatrix.re00 + this.conicMatrix.re11) / 2.0D + this.conicMatrix.re01;
        double newIm11 = (this.conicMatrix.im00 + this.conicMatrix.im11) / 2.0D + this.conicMatrix.im01;
        double newRe02 = (this.conicMatrix.re02 - this.conicMatrix.re12) * root;
        double newIm02 = (this.conicMatrix.im02 - this.conicMatrix.im12) * root;
        double newRe12 = (this.conicMatrix.re02 + this.conicMatrix.re12) * root;
        double newIm12 = (this.conicMatrix.im02 + this.conicMatrix.im12) * root;
        // Both halves of each symmetric pair are written, so the matrix stays symmetric.
        this.conicMatrix.re00 = newRe00;
        this.conicMatrix.im00 = newIm00;
        this.conicMatrix.re01 = newRe01;
        this.conicMatrix.im01 = newIm01;
        this.conicMatrix.re10 = newRe01;
        this.conicMatrix.im10 = newIm01;
        this.conicMatrix.re11 = newRe11;
        this.conicMatrix.im11 = newIm11;
        this.conicMatrix.re02 = newRe02;
        this.conicMatrix.im02 = newIm02;
        this.conicMatrix.re20 = newRe02;
        this.conicMatrix.im20 = newIm02;
        this.conicMatrix.re12 = newRe12;
        this.conicMatrix.im12 = newIm12;
        this.conicMatrix.re21 = newRe12;
        this.conicMatrix.im21 = newIm12;
        double originX = ((EuclideanPort) this.owner).view.origin.x;
        double originY = ((EuclideanPort) this.owner).view.origin.y;
        double scale = ((EuclideanPort) this.owner).view.scale;
        double offset = -originY * 0.5D + originX * 0.5D;
        this.owner.toWorld(0.0D, 0.0D, this.scratch);
        double shift = -root * (this.scratch.realX + this.scratch.realY) * scale - originY;
        int size = Math.max(this.owner.getSize().width + 3, this.owner.getSize().height + 3);
        // Three starting rows along the rotated axis seed the finite differences.
        this.computeConic(invRoot * -5.0D - shift, this.conicMatrix);
        this.edgeA = this.ptX;
        this.sample1 = this.ptY;
        this.computeConic(invRoot * -4.0D - shift, this.conicMatrix);
        this.edgeB = this.ptX;
        this.sample2 = this.ptY;
        this.computeConic(invRoot * -3.0D - shift, this.conicMatrix);
        this.sample3 = this.ptY;
        int[] upperXs = this.xs1;
        int[] upperYs = this.ys1;
        int[] lowerXs = this.xs2;
        int[] lowerYs = this.ys2;
        int upperCount = 0;
        int lowerCount = 0;
        boolean switched = false;
        this.centerU = this.edgeA;
        this.stepA = this.edgeB - this.edgeA;
        this.discrim = this.sample1;
        this.stepB = this.sample2 - this.sample1;
        this.stepC = this.sample3 - this.sample2 - (this.sample2 - this.sample1);

        // Rows run from -5 to 2 * size so the diagonal sweep covers the view. Each sample is
        // placed at (index + u, index - u) along a diagonal, clamped to ±10000 and truncated to
        // whole pixels.
        for (int index = -5; index <= 2 * size; ++index) {
          if (this.discrim > 0.0D) {
            this.halfSpan = Math.sqrt(this.discrim);
            this.sideX1 = scale * root * (this.centerU + this.halfSpan) + offset;
            this.sideX2 = scale * root * (this.centerU - this.halfSpan) + offset;
            double clamped1 = !(this.sideX1 < -10000.0D)
                ? (!(this.sideX1 > 10000.0D) ? (int) this.sideX1 : 10000)
                : -10000.0D;
            double clamped2 = !(this.sideX2 < -10000.0D)
                ? (!(this.sideX2 > 10000.0D) ? (int) this.sideX2 : 10000)
                : -10000.0D;
            upperCount = this.appendSample(index + clamped1, index - clamped1, upperXs, upperYs, upperCount);
            lowerCount = this.appendSample(index + clamped2, index - clamped2, lowerXs, lowerYs, lowerCount);
          } else if (!switched) {
            upperXs = this.altXs1;
            upperYs = this.altYs1;
            lowerXs = this.altXs2;
            lowerYs = this.altYs2;
            this.count1 = upperCount;
            this.count3 = lowerCount;
            upperCount = 1;
            lowerCount = 0;
            switched = true;
          }

          this.centerU += this.stepA;
          this.discrim += this.stepB;
          this.stepB += this.stepC;
        }

        // Slot 0 of the alternate upper list takes the first alternate lower sample, so both
        // halves start from one point.
        if (switched) {
          this.altXs1[0] = this.altXs2[0];
          this.altYs1[0] = this.altYs2[0];
          this.count2 = upperCount;
          this.count4 = lowerCount;
        } else {
          this.count1 = upperCount;
          this.count3 = lowerCount;
          this.count2 = 0;
          this.count4 = 0;
        }

        return;
      }

      if (xxNorm < 1.0E-4D) {
        // No x^2 term: swap x and y and sample along the other axis
        this.flipped = true;
        // Swapping rows and columns 0 and 1 exchanges x and y throughout the matrix, so the same
        // row solver works; appendSample and paintBuffer undo the swap through flipped.
        double swap = this.conicMatrix.re00;
        this.conicMatrix.re00 = this.conicMatrix.re11;
        this.conicMatrix.re11 = swap;
        swap = this.conicMatrix.im00;
        this.conicMatrix.im00 = this.conicMatrix.im11;
        this.conicMatrix.im11 = swap;
        swap = this.conicMatrix.re02;
        this.conicMatrix.re02 = this.conicMatrix.re12;
        this.conicMatrix.re12 = swap;
        swap = this.conicMatrix.im02;
        this.conicMatrix.im02 = this.conicMatrix.im12;
        this.conicMatrix.im12 = swap;
        swap = this.conicMatrix.re20;
        this.conicMatrix.re20 = this.conicMatrix.re21;
        this.conicMatrix.re21 = swap;
        swap = this.conicMatrix.im20;
        this.conicMatrix.im20 = this.conicMatrix.im21;
        this.conicMatrix.im21 = swap;
      }

      // Here the rows are screen rows, and the solved coordinate is scaled to pixels and shifted
      // by the matching origin component; flipped mode scans width + 3 columns instead of height +
      // 3 rows.
      double scale = ((EuclideanPort) this.owner).view.scale;
      double originOffset = this.flipped
          ? ((EuclideanPort) this.owner).view.origin.y
          : ((EuclideanPort) this.owner).view.origin.x;
      int limit = this.flipped ? this.owner.getSize().width + 3 : this.owner.getSize().height + 3;
      double shift = 0.0D;
      if (this.flipped) {
        shift = ((EuclideanPort) this.owner).view.origin.x
            - ((EuclideanPort) this.owner).view.origin.y;
      }

      // Starting rows -5, -4 and -3, shifted in flipped mode by the difference of the origin
      // components.
      this.computeConic(-5.0D - shift, this.conicMatrix);
      this.edgeA = this.ptX;
      this.sample1 = this.ptY;
      this.computeConic(-4.0D - shift, this.conicMatrix);
      this.edgeB = this.ptX;
      this.sample2 = this.ptY;
      this.computeConic(-3.0D - shift, this.conicMatrix);
      this.sample3 = this.ptY;
      int[] upperXs = this.xs1;
      int[] upperYs = this.ys1;
      int[] lowerXs = this.xs2;
      int[] lowerYs = this.ys2;
      int upperCount = 0;
      int lowerCount = 0;
      boolean switched = false;
      this.centerU = this.edgeA;
      this.stepA = this.edgeB - this.edgeA;
      this.discrim = this.sample1;
      this.stepB = this.sample2 - this.sample1;
      this.stepC = this.sample3 - this.sample2 - (this.sample2 - this.sample1);
      // The center and its step are converted to pixels once here; halfSpan is scaled on each row
      // because the square root is taken first.
      this.centerU *= scale;
      this.stepA *= scale;

      for (int index = -5; index <= limit; ++index) {
        if (this.discrim > 0.0D) {
          this.halfSpan = Math.sqrt(this.discrim);
          this.halfSpan *= scale;
          this.sideX1 = this.centerU + this.halfSpan + originOffset;
          this.sideX2 = this.centerU - this.halfSpan + originOffset;
          // Clamping to ±10000 keeps far samples bounded before the int conversion in
          // appendSample.
          double clamped1 = !(this.sideX1 < -10000.0D)
              ? (!(this.sideX1 > 10000.0D) ? this.sideX1 : 10000.0D)
              : -10000.0D;
          double clamped2 = !(this.sideX2 < -10000.0D)
              ? (!(this.sideX2 > 10000.0D) ? this.sideX2 : 10000.0D)
              : -10000.0D;
          upperCount = this.appendSample(clamped1, index, upperXs, upperYs, upperCount);
          lowerCount = this.appendSample(clamped2, index, lowerXs, lowerYs, lowerCount);
        } else if (!switched) {
          upperXs = this.altXs1;
          upperYs = this.altYs1;
          lowerXs = this.altXs2;
          lowerYs = this.altYs2;
          this.count1 = upperCount;
          this.count3 = lowerCount;
          upperCount = 1;
          lowerCount = 0;
          switched = true;
        }

        this.centerU += this.stepA;
        this.discrim += this.stepB;
        this.stepB += this.stepC;
      }

      // After the sweep one closing sample goes onto a lower list. If the first run was empty, the
      // last alternate upper sample is appended to the alternate lower list; otherwise the last
      // first-run upper sample is appended to the first lower list. That way the upper and lower
      // ends meet, unless the point falls outside and becomes a marker.
      if (switched) {
        this.altXs1[0] = this.altXs2[0];
        this.altYs1[0] = this.altYs2[0];
        this.count2 = upperCount;
        this.count4 = lowerCount;
        if (this.count1 == 0) {
          this.count4 =
              this.appendSample(this.altXs1[this.count2 - 1], this.altYs1[this.count2 - 1],
                      this.altXs2, this.altYs2, this.count4);
        } else {
          this.count3 =
              this.appendSample(this.xs1[this.count1 - 1], this.ys1[this.count1 - 1], this.xs2,
                      this.ys2, this.count3);
        }
      } else {
        this.count1 = upperCount;
        this.count3 = lowerCount;
        this.count2 = 0;
        this.count4 = 0;
      }

      // Registration and the handler notice come last, after all counts are final.
      this.registerWithParent();
      if (this.handler != null && this.element.appearance.shadow) {
        this.handler.onChange();
      }
    }
  }

  private boolean isInside(double x, double y) {
    // Converts the screen point to world coordinates and takes the cross ratio of the element's
    // points A, C and B and that point with respect to transform; a positive real part counts as
    // inside, which limits drawing and hit testing. The element must be an ArrowConic here, or the
    // casts fail.
    this.owner.toWorld(x, y, this.tmpVec3);
    Vec first = ((ArrowConic) this.element).pointA;
    Vec third = ((ArrowConic) this.element).pointC;
    Vec second = ((ArrowConic) this.element).pointB;
    this.complexTmp.setCrossRatioVec(this.transform, first, third, second, this.tmpVec3);
    return this.complexTmp.re > 0.0D;
  }

  /**
   * Intersects the conic with the scan line at {@code offset}: sets ptX to the
   * center offset and ptY to the squared half-width of the two intersections.
   *
   * @param offset the scan-line value substituted for the dependent coordinate.
   * @param matrix the conic coefficient matrix.
   */
  private void computeConic(double offset, ComplexMatrix3 matrix) {
    // Maps screen (0, offset) to world coordinates and divides y by z, so sumTerm is the world
    // coordinate of that row.
    this.owner.toWorld(0.0D, offset, this.scratch);
    this.vecTerm1.setFromY(this.scratch);
    this.vecTerm2.setFromZ(this.scratch);
    this.sumTerm.setQuotient(this.vecTerm1, this.vecTerm2);
    this.coefB.setFromEntry01(matrix);
    this.coefI.setFromEntry10(matrix);
    this.coefD.setFromEntry11(matrix);
    this.coefL.setFromEntry12(matrix);
    this.coefC.setFromEntry02(matrix);
    this.coefJ.setFromEntry20(matrix);
    this.coefH.setFromEntry00(matrix);
    this.coefK.setFromEntry21(matrix);
    this.coefE.setFromEntry22(matrix);
    // The row value y turns the conic into x^2 + F x + G = 0, with F = ((m01 + m10) y + m02 + m20)
    // / m00 and G = ((m11 y + m12 + m21) y + m22) / m00; coefF and coefG hold F and G.
    this.coefF.setSum(this.coefB, this.coefI).multiply(this.sumTerm).add(this.coefC)
        .add(this.coefJ).dividedBy(this.coefH);
    this.coefG.setProduct(this.coefD, this.sumTerm).add(this.coefL).add(this.coefK)
        .multiply(this.sumTerm).add(this.coefE).dividedBy(this.coefH);
    // The roots are -F/2 ± sqrt(F^2/4 - G), and only real parts are kept. For x^2 + y^2 - 4 at y =
    // 0, F is 0 and G is -4, so ptX is 0 and ptY is 4, giving x = ±2.
    this.ptX = -this.coefF.re / 2.0D;
    this.ptY = this.coefF.multiply(this.coefF).scale(0.25D).subtract(this.coefG).re;
  }

  @Override
  public final boolean hitTest(int x, int y) {
    // With the shadow handler the handler decides; otherwise a hit needs the point inside per
    // isInside and also the superclass's pixel test.
    if (this.handler != null && this.element.appearance.shadow) {
      return this.handler.hitTest(x, y);
    } else {
      return !this.isInside(x, y) ? false : super.hitTest(x, y);
    }
  }
}

/*
 * Draws a point element as a filled mark or a centered image at its screen position, with an
 * optional caption placed along a label vector, and handles hit tests, bounds and dragging the
 * caption. rebuild maps the element coordinate into p and sets active, then calls updateGraphics,
 * which refills drawBuffer and overlayBuffer; paintOverlay later paints overlayBuffer. The vector
 * (label.type, label.dimension) uses y pointing up, and every use pushes the caption radius pixels
 * past it along the same direction. onPress must come before onDrag because it stores the grab
 * offset that onDrag adds back.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.Point2D2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.apache.log4j.Logger;

public abstract class GenericPoint extends ElementPort {

  static {
    Logger.getLogger("de.telnetec.ports.GenericPoint");
  }

  /**
   * Screen position of the element in pixels, written by owner.toScreen in rebuild and getBounds2.
   */
  Point2D2 p = new Point2D2();
  /**
   * Point radius in pixels, used for drawing, the hit box and the caption offset.
   */
  double radius;
  /**
   * Grab offset recorded by onPress so that onDrag moves the caption without it jumping to the
   * pointer.
   */
  private int labelDX, labelDY;

  public GenericPoint(PGElement pe, ViewPort porta) {
    super(pe, porta);
  }

  @Override
  protected final boolean supportsTrail() {
    return true;
  }

  @Override
  public final int getPriority() {
    return 2;
  }

  // paint a line between center and label, if selected
  @Override
  public final void paintOverlay(Graphics2D gr) {
    if (selected) {
      gr.setColor(owner.viewSettings.selectionWithAlpha(0.3));

      // get length of the label
      double x = ((PGFlat) element).label.type;
      double y = ((PGFlat) element).label.dimension;
      // Scale factor f = radius/len + 1 puts the caption radius pixels beyond the stored vector;
      // e.g. label (3,4) with radius 5 gives len 5, f 2, end (p.x+6, p.y-8). A zero vector keeps f
      // at 1.
      double len = x * x + y * y;
      double f = 1.0;
      if (len > 0) {
        len = Math.sqrt(len);
        f = radius / len + 1.0;
      }

      // The y term is subtracted because the label vector points up while screen y grows down.
      gr.drawLine(
        (int) p.x,
        (int) p.y,
        (int) (p.x + f * x),
        (int) (p.y - f * y));
    }
    // The overlay buffer is painted whether or not the point is selected.
    overlayBuffer.paintWith(owner.getRenderer(), gr);
  }

  /**
   * Rebuilds both buffers from the element: a point mark, then the point or image, then the
   * caption if the style asks for one.
   */
  public final void updateGraphics() {
    drawBuffer.clear();
    Color fillColor = getElementColor();
    Color c = owner.viewSettings.black;
    // Ghost points shrink with opacity but not below 3 pixels; e.g. radius 10 at opacity 0.5
    // becomes 5.
    if (isGhost) {
      radius = (int) (opacity * radius);
      if (radius < 3)
        radius = 3;
    }
    drawBuffer.setPointSize(radius);
    double op = owner.viewSettings.maxWithMixFactor(element.getOpacity(
        element.appearance));
    drawBuffer.setAlpha(op);
    PGFlat fl = (PGFlat) element;

    drawBuffer.addPointMark(fl.coord, target);
    // Without isDrawableNow or the show-all option only the point mark is added and the overlay
    // buffer is left as it was.
    if (isDrawableNow() || owner.showAllOption.value) {
      // With the label hidden the border takes the fill color, so the point shows no black
      // outline.
      if (!element.appearance.showLabel)
        c = fillColor;
      if (element.appearance.fillImage == null) {
        drawBuffer.setPointBorderColor(c);
        drawBuffer.setPointColor(fillColor);
        drawBuffer.drawPoint(fl.coord);
        drawBuffer.addMarkedPoint(
          fl.coord,
          target);
      } else {
        // The marker image already carries the opacity (PGPoint.updateImage).
        drawBuffer.setAlpha(1.0);
        drawBuffer.drawImageCentered(
          fl.coord,
          element.appearance.fillImage,
          AffineMatrix.DEFAULT_TRANSFORM,
          1.0);
      }
      overlayBuffer.clear();
      PortStyle style = element.appearance;
      // The caption is drawn only for styles with the dashed flag set.
      if (style.dashed) {
        // draw the caption at the label position
        overlayBuffer.setOrigin(fl.coord);
        overlayBuffer.setAlpha(op);
        overlayBuffer.setTextColor(c);

        // get length of the label
        double x = ((PGFlat) element).label.type;
        double y = ((PGFlat) element).label.dimension;
        double len = x * x + y * y;
        double f = 1.0;
        if (len > 0) {
          len = Math.sqrt(len);
          f = radius / len + 1.0;
        }
        drawBuffer.setTextColor(getStrokeColor());

        // The caption offset uses the same factor f as paintOverlay, hitTestEdge and getBounds2,
        // relative to the origin set above.
        overlayBuffer.drawNobleString(
          element.getCaptionText(),
          f * x,
          f * y,
          0,
          element.appearance.getFontSize(),
          element.appearance.bold,
          element.appearance.italic,
          element.appearance.getFontFamily());
      }
    }
  }

  /**
   * Rebuild this GenericPoint i.e. store new position and update the graphics <br>
   * Methods should do the necessary updates in their implementation.
   */
  @Override
  public void rebuild() {
    PGFlat pe = (PGFlat) element;
    // A point responds to hitTestWithFlag only when it is both labelled and visible.
    boolean newSel = pe.labelled
        && pe.visible;
    active = newSel;
    // p must be refreshed before updateGraphics, since the buffers and hit tests read it.
    owner.toScreen(pe.coord, p);
    updateGraphics();
  }

  @Override
  public final void onPress(int xx, int yy) {
    // get length of the label
    double x = ((PGFlat) element).label.type;
    double y = ((PGFlat) element).label.dimension;
    double len = x * x + y * y;
    double f = 1.0;
    if (len > 0) {
      len = Math.sqrt(len);
      f = radius / len + 1.0;
    }
    // Stores caption offset minus pointer offset from p, with y flipped, so a later onDrag at the
    // same pointer gives back the current caption offset.
    labelDX =
      (int) (((PGFlat) element).label.type
        * f
        - (xx - p.x));
    labelDY =
      (int) (((PGFlat) element).label.dimension
        * f
        - (p.y - yy));
  }

  @Override
  public final void onDrag(int xx, int yy) {
    PGFlat pe = (PGFlat) element;
    int rx =
      AlgorithmUtil.labelMetrics.stringWidth(pe.getNameOrDefault()) / 2;
    int max = rx + 60;

    // Desired caption offset, y pointing up, before removing the radius that painting adds back.
    double xDiff = (xx - p.x) + labelDX;
    double yDiff = (p.y - yy) + labelDY;
    double len = xDiff * xDiff + yDiff * yDiff;
    double f = 1.0;
    if (len > 0) {
      len = Math.sqrt(len);
      // Scales the drag vector back toward the center. Example: length 10, radius 5 gives f = 1/2,
      // so the stored label is 5 long.
      f = (len - radius) / len;
    }
    ((PGFlat) element).label.type = (int) (xDiff * f);
    ((PGFlat) element).label.dimension = (int) (yDiff * f);

    // Limits the caption center to max pixels from the point, measured from half the name width
    // rx; e.g. rx 20, max 80, px 100, py 0 gives len 10000 > 6400, so type becomes 80 - 20 = 60.
    int px = ((PGFlat) element).label.type + rx;
    int py = ((PGFlat) element).label.dimension;
    len = px * px + py * py;
    if (len > max * max) {
      ((PGFlat) element).label.type =
        (int) (max * px / Math.sqrt(len)) - rx;
      ((PGFlat) element).label.dimension =
        (int) (max * py / Math.sqrt(len));
    }
  }

  @Override
  public boolean hitTest(int xx, int yy) {
    // Plain hits need the ghost to be visible and use the small tolerance.
    if (isGhostVisible())
      if (hitTestWithFlag(xx, yy, false)) {
        return true;
      }
    return false;
  }

  @Override
  public final boolean hitTestWithFlag(
    int xx,
    int yy,
    boolean alt) {
    // Tests a square box around p, not a circle, using absolute distances on each axis.
    int dx = xx - (int) p.x;
    int dy = yy - (int) p.y;
    if (dx < 0)
      dx = -dx;
    if (dy < 0)
      dy = -dy;
    if (element.appearance.fillImage != null) {
      if (dx < element.appearance.fillImage.getWidth() / 2.0
        && dy < element.appearance.fillImage.getHeight() / 2.0) {
        return true;
      }
    } else {
      // Tolerance is 20 pixels with alt and 6 without; e.g. radius 4 without alt hits when dx and
      // dy are both below 10.
      if (dx < radius + (alt ? 20 : 6)
        && dy < radius + (alt ? 20 : 6)
        && element.appearance.getFillOpacity() > owner.hitOpacityThreshold
        && active) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final Point2D2 getPointAt(int xx, int yy) {
    // Returns the port's own p, the same object rebuild and getBounds2 write to.
    return p;
  }

  @Override
  public final boolean hitTestEdge(int x, int y) {
    // mouse over caption?
    // first get label position (copy & paste from paintOverlay ...)
    PGFlat pe = (PGFlat) element;
    double vx = ((PGFlat) element).label.type;
    double vy = ((PGFlat) element).label.dimension;
    double len = vx * vx + vy * vy;
    double f = 1.0;
    if (len > 0) {
      len = Math.sqrt(len);
      f = radius / len + 1.0;
    }
    // Same placement as paintOverlay: caption start is p plus f times the label vector, y flipped.
    double labelx = p.x + ((PGFlat) element).label.type * f;
    double labely = p.y - ((PGFlat) element).label.dimension * f;

    // ok now labelx & labely should have the label position

    if (pe
      .appearance
      .dashed
      && pe
        .appearance
        .getFillOpacity()
        > owner.hitOpacityThreshold) {
      // Hits a box from 5 pixels left of the caption to 5 past its text width, and from ascent
      // plus 5 above the baseline to descent plus 5 below it.
      if (labelx - x < 5
        && x - labelx
          < AlgorithmUtil.labelMetrics.stringWidth(
            element.getCaptionText())
            + 5) {
        if (y - labely < AlgorithmUtil.labelDescent + 5
          && labely - y
            < AlgorithmUtil.labelAscent + 5) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public final Rectangle getBounds2() {
    // Returns null when the point is not drawable or its coordinate has near-zero Z; otherwise it
    // also refreshes p.
    if (isDrawableNow() && !((PGFlat) element).coord.isNearZeroZ()) {
      owner.toScreen(((PGFlat) element).coord, p);
      // Square of side 2(radius+4); e.g. radius 3 gives a 14 by 14 box centered on p.
      int r = (int) (radius + 4);

      Rectangle rect =
        new Rectangle(
          (int) (p.x - r),
          (int) (p.y - r),
          2 * r,
          2 * r);
      if (element.appearance.dashed
        && element.appearance.getFillOpacity() > owner.hitOpacityThreshold) {
        // the caption text is not inside the point bounds
        //  -> include it in the bounds
        double vx = ((PGFlat) element).label.type;
        double vy = ((PGFlat) element).label.dimension;
        double len = vx * vx + vy * vy;
        double f = 1.0;
        if (len > 0) {
          len = Math.sqrt(len);
          f = radius / len + 1.0;
        }
        double x = p.x + ((PGFlat) element).label.type * f;
        double y = p.y - ((PGFlat) element).label.dimension * f;

        // Caption box with the same 5 pixel margin hitTestEdge uses, merged so repaints cover the
        // caption too.
        Rectangle rect2 =
          new Rectangle(
            (int) (x - 5),
            (int) (y - 5 - AlgorithmUtil.labelAscent),
            AlgorithmUtil.labelMetrics.stringWidth(
              element.getCaptionText())
              + 10,
            AlgorithmUtil.labelAscent + AlgorithmUtil.labelDescent + 10);
        rect.add(rect2);
      }

      return rect;
    }
    return null;
  }

  @Override
  public final boolean intersects(Point2D2 p1, Point2D2 p2) {
    if (!isGhostVisible())
      return false;
    // Expects p1 as top-left and p2 as bottom-right; the shared bounds rectangle grows by radius
    // on every side and the point counts if p lies inside.
    bounds.setRect(
      p1.x - radius,
      p1.y - radius,
      p2.x - p1.x + 2 * radius,
      p2.y - p1.y + 2 * radius);
    return bounds.contains(p.x, p.y);
  }
}

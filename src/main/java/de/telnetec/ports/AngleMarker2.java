/*
 * Marks the angle between two lines as a filled wedge at their intersection. computeOrientation
 * finds the intersection as the cross product of the two homogeneous line coordinates and converts
 * it to screen space. It stores each line's direction scaled to length 30, flipped to point toward
 * p1 or p2, and returns +1 or -1 for the turning sense. paintHighlight only reads those fields, so
 * computeOrientation must run first; otherwise the wedge sits at the screen origin with zero
 * directions.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.Point;

public final class AngleMarker2 implements HintPainter {
  private Point screenCenter = new Point();
  private Vec intersection = new Vec(0,0,0);

  private double nx1, nx2, ny1, ny2;
  private double len;

  /**
   * A line (a, b, c) has direction (-b, a); both directions are normalized before the sign tests.
   */
  public final int computeOrientation(final ViewPort view,
                         final PGLine _line1, final PGLine _line2, final Vec p1, final Vec p2) {

    intersection.setCrossProduct(_line1.coord, _line2.coord);
    view.toScreen(intersection, screenCenter);

    nx1 = -_line1.coord.realY;
    ny1 = _line1.coord.realX;
    nx2 = -_line2.coord.realY;
    ny2 = _line2.coord.realX;

    len = Math.sqrt(nx1 * nx1 + ny1 * ny1);
    nx1 /= len;
    ny1 /= len;

    len = Math.sqrt(nx2 * nx2 + ny2 * ny2);
    nx2 /= len;
    ny2 /= len;

    // bd1 and bd3 are each line's normal dotted with the other line's direction; bd2 and bd4 give
    // the side of one line that p2 or p1 lies on.
    double bd1 = _line1.coord.realX * nx2 + _line1.coord.realY * ny2;
    double bd2 = _line1.coord.realX * p2.realX + _line1.coord.realY * p2.realY
            + _line1.coord.realZ * p2.realZ;
    double bd3 = _line2.coord.realX * nx1 + _line2.coord.realY * ny1;
    double bd4 = _line2.coord.realX * p1.realX + _line2.coord.realY * p1.realY
            + _line2.coord.realZ * p1.realZ;

    double direct = nx1 * ny2 - nx2 * ny1;

    // compute orientation
    if (bd3 * bd4 > 0) {
      nx1 *= 30;
    } else {
      nx1 *= -30;
    }

    if (bd1 * bd2 > 0) {
      nx2 *= 30;
    } else {
      nx2 *= -30;
    }

    if (bd3 * bd4 > 0) {
      ny1 *= 30;
    } else {
      ny1 *= -30;
    }

    if (bd1 * bd2 > 0) {
      ny2 *= 30;
    } else {
      ny2 *= -30;
    }

    // A zero product, for example parallel lines, gives -1.
    double ss = bd1 * bd2 * bd3 * bd4 * direct;

    if (ss > 0) {
      return 1;
    } else {
      return -1;
    }
  }

  private boolean highlighted = false;

  public void setHighlighted(boolean state) {
    highlighted = state;
  }

  /**
   * Shared by all instances and overwritten on each highlighted paint.
   */
  private static int arcXs[] = { 0, 0, 0, 0 };
  private static int arcYs[] = { 0, 0, 0, 0 };

  @Override
  public final void paintHighlight(final Graphics2D g, final ViewPort view) {
    double a1 = Math.atan2(nx1, ny1) * 180 / Math.PI - 90;
    double b1 = Math.atan2(nx2, ny2) * 180 / Math.PI - 90;
    // Sweep is folded into [-180, 180]; for example a1 = 10 and b1 = 350 give 340, then -20.
    double a2 = b1 - a1;

    if (a2 > 180) {
      a2 -= 360;
    }
    if (a2 < -180) {
      a2 += 360;
    }

    // A black arc of radius 33 under a blended one of radius 30 leaves a 3-pixel rim.
    g.setColor(view.viewSettings.black);
    g.fillArc(screenCenter.x - 33, screenCenter.y - 33, 66, 66, (int) a1, (int) a2);
    g.setColor(view.viewSettings.blendBlackBackground(0.3));
    g.fillArc(screenCenter.x - 30, screenCenter.y - 30, 60, 60, (int) a1, (int) a2);

    // arrow head in the direction of the second line
    if (highlighted) {
      final double fa = Math.atan2(nx2, ny2);
      final double a = -a2;
      double fb;
      if (a < 0) {
        fb = fa - .3;
      } else {
        fb = fa + .3;
      }

      arcXs[0] = (int) (screenCenter.x + Math.sin(fa) * 32);
      arcYs[0] = (int) (screenCenter.y + Math.cos(fa) * 32);
      arcXs[1] = (int) (screenCenter.x + Math.sin(fb) * 27);
      arcYs[1] = (int) (screenCenter.y + Math.cos(fb) * 27);
      arcXs[2] = (int) (screenCenter.x + Math.sin(fb) * 37);
      arcYs[2] = (int) (screenCenter.y + Math.cos(fb) * 37);
      arcXs[3] = (int) (screenCenter.x + Math.sin(fa) * 32);
      arcYs[3] = (int) (screenCenter.y + Math.cos(fa) * 32);
      g.setColor(view.viewSettings.black);
      g.fillPolygon(arcXs, arcYs, 4);
    }
  }

  @Override
  public final void paint(Graphics2D graphics, ViewPort view) {
  }
}

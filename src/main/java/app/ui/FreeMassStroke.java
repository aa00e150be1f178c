/*
 * Turns a small loop followed by one straight stroke into a mass point with a velocity arrow.
 * getConfidence gates the shape. analyze places the mass at the loop, then either moves the tip of
 * a velocity arrow already anchored there or builds a new arrow, registers it with the animator,
 * commits history and enqueues the dispatcher. addMass is static and is also used by the spring
 * analyzers.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.animations.ElementBehavior;
import de.telnetec.animations.Mass;
import de.telnetec.animations.Velocity;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * Recognizes a small loop followed by one straight stroke. A new point gets a mass and a velocity
 * arrow. For an existing mass, the tip of an arrow found at that spot is moved to the stroke's end
 * instead.
 */
public final class FreeMassStroke extends AbstractAnalyzer
{
  private static final Logger log = Logger
      .getLogger("de.telnetec.strokes.physanalyzer.FreeMassWithVelocityA");

  @Override
  public int getIndex()
  {
    return 139;
  }

  private Distiller[] strokes = new Distiller[] { new SegmentizerDistiller() };

  @Override
  public int getConfidence()
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();
    Segments strokeSegments = SegmentizerDistiller.getSegments(strokeGroup);

    // Zero or several segments reject the stroke.
    if (strokeSegments.getSegmentCount() != 1)
    {
      return 0;
    }
    // The point drawn before the segment (bounds entry 0, the mass) must be 8 to 15 across (both
    // inclusive), the one after it (entry 1, the arrow's tip) at most 3: a small loop, then a
    // straight stroke out of it.
    int massSize = Math.max(strokeSegments.getPointWidth(0),
        strokeSegments.getPointHeight(0));
    if (massSize < 8 || massSize > 15)
    {
      return 0;
    }
    int tipSize = Math.max(strokeSegments.getPointWidth(1),
        strokeSegments.getPointHeight(1));
    if (tipSize > 3)
    {
      return 0;
    }
    return 100;

  }

  @Override
  public Distiller[] getHinters()
  {
    return strokes;
  }

  @Override
  public void draw(Graphics2D g, int xoffs, int yoffs, int w, int h)
  {
    // 45 / 2 is 22 in integer math, so the 10-wide circle is centred on xoffs + 22 and y 17, and
    // the arrow leaves its right edge along y 17 to a head at x + 18.
    int x = xoffs + (45 / 2) - 5;
    g.setColor(Color.magenta);
    g.fillOval(x, 12, 10, 10);

    g.setColor(Color.black);
    g.drawOval(x, 12, 10, 10);
    g.drawLine(x + 10, 17, x + 18, 17);
    g.drawLine(x + 18, 17, x + 15, 14);
    g.drawLine(x + 18, 17, x + 15, 20);
  }

  private Vec scratchVec = new Vec(0, 0, 0);

  @Override
  public void analyze(Dispatcher g, ViewPort viewPort)
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();
    Segments strokeSegments = SegmentizerDistiller.getSegments(strokeGroup);

    // mass at the start of the stroke
    StrokePt start = strokeGroup.getFirst();
    // The loop lies between the stroke's first point and the segment's start, so their midpoint is
    // used; first point (100, 50) and segment start (110, 60) give (105, 55), with integer
    // division truncating odd sums.
    StrokePt end = strokeGroup.getPoint(strokeSegments.getStartIndex(0));
    int velx = (start.getX() + end.getX()) / 2;
    int vely = (start.getY() + end.getY()) / 2;

    PGPoint pt = findOrCreatePoint(viewPort, g, velx, vely);

    // A point without behavior becomes a mass and falls through to get a new arrow; a point with
    // any behavior is first searched for an arrow.
    if (pt.getBehavior() == null)
    {
      addMass(g, pt);
    }
    else
    {
      g.renderer.clear();

      viewPort.addAnchoredElement(g.renderer, velx, vely);

      log.debug("seg = " + g.renderer.countSegments());

      for (int i = 0; i < g.renderer.countSegments(); i++)
      {
        LineSegment l = g.renderer.getSegment(i);
        log.debug("line = " + l);

        if (!(l.getBehavior() instanceof Velocity))
        {
          continue;
        }
        // Only the first segment with a Velocity behavior is changed: its end point gets a new
        // position and the method returns, skipping the history commit below.
        PGPoint p = ((Velocity) l.getBehavior()).endPoint;

        StrokePt start1 = strokeGroup.getPoint(strokeSegments
            .getEndIndex(0));
        StrokePt end1 = strokeGroup.getLast();
        int velx1 = (start1.getX() + end1.getX()) / 2;
        int vely1 = (start1.getY() + end1.getY()) / 2;

        // The new tip is the midpoint of the segment's end and the last stroke point, converted
        // from screen to world coordinates.
        viewPort.toWorld(velx1, vely1, scratchVec);
        ((PointSetAlgorithm) p.algorithm).addElement(p, scratchVec);
        g.construction.updateAlgorithm((PointSetAlgorithm) p.algorithm);

        return;
      }
    }

    // velocity tip at the end of the stroke
    start = strokeGroup.getPoint(strokeSegments.getEndIndex(0));
    end = strokeGroup.getLast();
    int ptx = (start.getX() + end.getX()) / 2;
    int pty = (start.getY() + end.getY()) / 2;
    // Reached for a new mass, or when no Velocity segment was found near an existing point; the
    // tip point is made thin and solid before the segment is drawn to it.
    PGPoint tip = findOrCreatePoint(viewPort, g, ptx, pty);
    tip.appearance.thickness = 0.0;
    tip.appearance.dashed = false;
    LineSegment l = segment(g, pt, tip);

    Velocity vel = new Velocity();
    vel.attachTo(g);
    l.setBehavior(vel);
    vel.line = l;
    vel.startPoint = pt;
    vel.endPoint = tip;
    vel.endPoint.setBehavior(new ElementBehavior(vel.endPoint));
    g.animator.addElement(vel, 5);
    l.getPointerHandlerOrNull().setArrowMode(1);
    l.getPointerHandlerOrNull().setArrowWidth(5);
    l.appearance.pointSize = 1.0f;
    l.appearance.lineStyle = 1;
    g.history.commit((UndoOperation) null);
    g.ports.refreshViews();
    Application.commandQueue.enqueue(g);
  }

  /**
   * Creates a Mass, links it and the point both ways, shares the animator's environment, and
   * registers the same mass under both 3 and 5.
   */
  static public void addMass(Dispatcher g, PGPoint point)
  {
    Mass mass = new Mass();
    mass.attachTo(g);
    point.setBehavior(mass);
    mass.point = point;
    mass.environment = g.animator.environment;
    g.animator.addElement(mass, 3);
    g.animator.addElement(mass, 5);
  }
}

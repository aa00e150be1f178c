/*
 * Turns a rotating two-segment stroke whose ends meet into a spring between two masses.
 * getConfidence requires rotation, exactly two segments, and start and end at most 100 apart.
 * analyze takes the start of each segment as an endpoint, makes a mass of any point still without
 * behavior, and joins the two with a Spring that shares the animator's motor and environment.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.animations.Spring;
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

public final class RubberStroke extends AbstractAnalyzer
{
  private static final Logger log = Logger
      .getLogger("de.telnetec.strokes.physanalyzer.RubberA");

  private Color color = Color.pink.darker();

  @Override
  public int getIndex()
  {
    return 140;
  }

  public RubberStroke()
  {
    new Vec(0, 0, 0);
    strokes = new Distiller[] { new SegmentizerDistiller(),
        new CenterAnalyzer(), new RotationDirectionDistiller() };
  }

  private Distiller[] strokes;

  @Override
  public int getConfidence()
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();
    Segments strokeSegments = SegmentizerDistiller.getSegments(strokeGroup);
    RotationDirectionData rotdirData = RotationDirectionDistiller
        .getRotDir(strokeGroup);

    if (!rotdirData.isRotating())
    {
      log.debug("not monotone");
      return 0;
    }
    if (strokeSegments.getSegmentCount() != 2)
    {
      log.debug("not 2 segments");
      return 0;
    }
    // Measured between the first and last stroke points, so a stroke that closes only loosely,
    // within 100, still passes.
    double dist = strokeGroup.getFirst()
        .distance(strokeGroup.getLast());
    if (dist > 100)
    {
      log.debug("end not near beg");
      return 0;
    }
    log.debug("acc");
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
    g.setColor(color);
    g.drawOval(xoffs + 3, 15, 39, 4);
  }

  @Override
  public void analyze(Dispatcher g, ViewPort viewPort)
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();
    Segments strokeSegments = SegmentizerDistiller.getSegments(strokeGroup);

    StrokePt ptA = strokeGroup.getPoint(strokeSegments.getStartIndex(0));

    PGPoint pt = findOrCreatePoint(viewPort, g, ptA.getX(),
        ptA.getY());

    // An existing point that already has a behavior, whether a mass or anything else, is kept as
    // it is and only joined by the spring.
    if (pt.getBehavior() == null)
    {
      FreeMassStroke.addMass(g, pt);
    }

    ptA = strokeGroup.getPoint(strokeSegments.getStartIndex(1));

    PGPoint pb = findOrCreatePoint(viewPort, g, ptA.getX(),
        ptA.getY());
    if (pb.getBehavior() == null)
    {
      FreeMassStroke.addMass(g, pb);
    }

    LineSegment l = segment(g, pt, pb);
    Spring s = new Spring();
    l.setBehavior(s);
    s.attachTo(g);
    s.line = l;
    s.startPoint = pt;
    s.endPoint = pb;
    s.motor = g.animator.motor;
    s.environment = g.animator.environment;
    // The spring is registered with the animator under 2, then a null operation is committed to
    // history and the dispatcher is queued.
    g.animator.addElement(s, 2);
    g.history.commit((UndoOperation) null);
    Application.commandQueue.enqueue(g);
  }
}

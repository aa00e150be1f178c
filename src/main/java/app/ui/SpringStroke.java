/*
 * Turns a zigzag stroke into a spring between two masses. getConfidence requires one segment with
 * at least four corners and a maximum size of at most 50. analyze places points at that segment's
 * start and end and makes masses of those without behavior. It then joins them with a Spring set
 * to mode 1, stepped once and drawn with a shadow.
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

public final class SpringStroke extends AbstractAnalyzer
{
  private static final Logger log = Logger
      .getLogger("de.telnetec.strokes.physanalyzer.SpringA");

  public SpringStroke()
  {
    new Vec(0, 0, 0);
  }

  @Override
  public int getIndex()
  {
    return 142;
  }

  /**
   * Static, so every instance returns the same array from getHinters.
   */
  private static final Distiller[] strokes = new Distiller[] { new SegmentizerDistiller() };

  @Override
  public int getConfidence()
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();

    Segments strokeSegments = SegmentizerDistiller.getSegments(strokeGroup);

    if (strokeSegments.getSegmentCount() != 1)
    {
      if (log.isDebugEnabled())
        log.debug("found too many segs: "
            + strokeSegments.getSegmentCount());
      return 0;
    }
    if (strokeSegments.getCornerCount(0) < 4)
    {
      if (log.isDebugEnabled())
        log.debug("not enough zzs: "
            + strokeSegments.getCornerCount(0));
      return 0;
    }
    if (strokeSegments.getMaxSize() > 50)
    {
      log.debug("pointdim too high: "
          + strokeSegments.getMaxSize());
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
    g.setColor(Color.black);

    // x starts at 2 and moves by 7 while below 40, with j flipping between 3 and -3; that gives
    // six lines, from (2, 14) to (9, 20), then (9, 20) to (16, 14), and so on up to x 44.
    for (int i = 2, j = 3; i < 45 - 5; i += 7, j = -j)
    {
      g.drawLine(i + xoffs, 17 - j, i + 7 + xoffs, 17 + j);
    }
  }

  @Override
  public void analyze(Dispatcher g, ViewPort viewPort)
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();

    Segments strokeSegments = SegmentizerDistiller.getSegments(strokeGroup);

    StrokePt strokeA = strokeGroup.getPoint(strokeSegments.getStartIndex(0));

    PGPoint pt = findOrCreatePoint(viewPort, g, strokeA.getX(),
        strokeA.getY());
    if (pt.getBehavior() == null)
    {
      FreeMassStroke.addMass(g, pt);
    }

    // Unlike RubberStroke, both ends come from the one segment: its start index and its end index.
    strokeA = strokeGroup.getPoint(strokeSegments.getEndIndex(0));

    PGPoint pb = findOrCreatePoint(viewPort, g, strokeA.getX(),
        strokeA.getY());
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
    g.animator.addElement(s, 2);
    s.mode = 1;
    // One step runs right away, after mode is set and the spring is registered, and before history
    // is committed.
    s.step();
    l.appearance.shadow = true;
    g.history.commit((UndoOperation) null);
    Application.commandQueue.enqueue(g);
  }
}

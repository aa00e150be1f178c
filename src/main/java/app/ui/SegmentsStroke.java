/*
 * Turns a polyline of nearly straight pieces into a chain of wall segments. getConfidence requires
 * the largest line offset within maxLineOff, the largest reported width and height within maxDim,
 * and at least one segment. analyze samples corner points and creates or reuses a point for each.
 * It then joins consecutive points with segments whose Bouncer behaviors see the animator's
 * masses.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.animations.Bouncer;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class SegmentsStroke extends AbstractAnalyzer
{
  private static final Logger log = Logger
      .getLogger("de.telnetec.strokes.physanalyzer.SegmentsA");

  @Override
  public int getIndex()
  {
    return 141;
  }

  private static int maxDim = 20;

  private static double maxLineOff = 0.3;

  private Distiller[] strokes = new Distiller[] { new SegmentizerDistiller() };

  @Override
  public int getConfidence()
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();

    Segments strokeSegments = SegmentizerDistiller.getSegments(strokeGroup);

    double off = strokeSegments.getMaxDistance();
    if (off > maxLineOff)
    {
      if (log.isDebugEnabled())
        log.debug("line off too far: " + off);
      return 0;
    }
    if (strokeSegments.getMaxWidth() > maxDim
        || strokeSegments.getMaxHeight() > maxDim)
    {
      if (log.isDebugEnabled())
        log.debug("point dim too high: "
            + strokeSegments.getMaxWidth() + "; "
            + strokeSegments.getMaxHeight());
      return 0;
    }
    if (strokeSegments.getSegmentCount() <= 0)
    {
      return 0;
    }

    // Returns 90, below the 100 the other analyzers here return on a match.
    return 90;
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
    int[] arr = { 6 + xoffs, 7, 45 + xoffs - 5, 9,
        22 + xoffs + 1, 29 };

    // arr holds three x, y pairs, so the loop runs for i 0 and 2 and draws two joined strokes:
    // pair one to pair two, then pair two to pair three.
    for (int i = 0; i < arr.length - 2; i += 2)
    {
      CGraphics.drawSegment(g, arr[i], arr[i + 1], arr[i + 2],
          arr[i + 3], 2, false, 0, 0, false, CGraphics.noDash);
    }
  }

  @Override
  public void analyze(Dispatcher g, ViewPort viewPort)
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();

    Segments strokeSegments = SegmentizerDistiller.getSegments(strokeGroup);

    int[][] sam = PolyLineGesture.sampleSegments(
        strokeSegments, strokeGroup, 225);

    Vector<PGElement> v = new Vector<PGElement>();
    PGPoint[] p = new PGPoint[sam.length];
    for (int i = 0; i < sam.length; i++)
    {
      // A row starting with -1 refers back to the point at the index in its second column, which
      // must already be filled; rows {10, 20}, {50, 20}, {-1, 0} give p0, p1 and p0 again, so the
      // chain returns to its start.
      if (sam[i][0] == -1)
      {
        p[i] = p[sam[i][1]];
      }
      else
      {
        p[i] = findOrCreatePoint(viewPort, g, sam[i][0],
            sam[i][1]);
        // Only newly placed points go into the selection list, so a reused point is not added
        // twice.
        v.add(p[i]);
        p[i].appearance.thickness = 3.0;
        p[i].appearance.lineStyle = 1;
      }
    }
    for (int i = 0; i < p.length - 1; i++)
    {
      LineSegment ls = segment(g, p[i], p[i + 1]);
      ls.appearance.lineStyle = 2;
      Bouncer s = new Bouncer();
      s.attachTo(g);
      ls.setBehavior(s);
      s.line = ls;
      s.pointA = p[i];
      s.pointB = p[i + 1];
      s.masses = g.animator.masses;
      ls.appearance.pointSize = 2.0f;
      ls.appearance.lineStyle = 1;
      // Each segment gets its own Bouncer over the shared masses list, registered under 4, and
      // joins the selection.
      g.animator.addElement(s, 4);
      v.add(ls);
    }
    // All points and segments are selected in one call, followed by a single history record.
    g.construction.selectElementsFrom(v);
    g.history.commit((UndoOperation) null);
    Application.commandQueue.enqueue(g);
  }
}

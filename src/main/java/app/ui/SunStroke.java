/*
 * Turns a rotating, nearly closed stroke of even radius into a Sun at its centre. getConfidence
 * rejects strokes that do not rotate, whose ends are more than 225 apart, whose centre distances
 * spread by more than 2500, or whose average centre distance exceeds 400. analyze puts a point at
 * the computed centre, sizes it from the average distance and attaches a Sun that sees the
 * animator's masses.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Color;
import java.awt.Graphics2D;

public final class SunStroke extends AbstractAnalyzer
{
  private Distiller[] strokes = new Distiller[] {
      new RotationDirectionDistiller(), new CenterAnalyzer() };

  @Override
  public int getIndex()
  {
    return 138;
  }

  @Override
  public int getConfidence()
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();
    RotationDirectionData rotdirData = RotationDirectionDistiller
        .getRotDir(strokeGroup);

    if (!rotdirData.isRotating())
    {
      return 0;
    }

    double dist = strokeGroup.getLast()
        .distance(strokeGroup.getFirst());
    if (dist > 225)
    {
      return 0;
    }

    CenterData cdata = CenterAnalyzer.getCenter(strokeGroup);
    if (cdata.maxDist - cdata.minDist > 2500)
    {
      return 0;
    }
    if (cdata.avgDist > 400)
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

  private static final Color color = Color.yellow.darker();

  @Override
  public void draw(Graphics2D g, int xoffs, int yoffs, int w, int h)
  {
    g.setColor(color);
    // The 12-wide circle's left edge is 6 left of xoffs + 22, which centres it on that x and on y
    // 17.
    g.fillOval(-6 + xoffs + 45 / 2, 11, 12, 12);
  }

  @Override
  public void analyze(Dispatcher g, ViewPort viewPort)
  {
    StrokeGroup strokeGroup = stroke.getLastGroup();

    CenterData cdata = CenterAnalyzer.getCenter(strokeGroup);

    PGElement point = findOrCreatePoint(viewPort, g,
        cdata.x, cdata.y);
    point.appearance.lineStyle = 5;
    // The square root is cut to an int: an average distance of 400 gives 20, and one of 150 gives
    // 12.
    point.appearance.thickness = (int) Math.sqrt(cdata.avgDist);
    Sun sun = new Sun();
    sun.attachTo(g);
    point.setBehavior(sun);
    sun.point = (PGPoint) point;
    g.animator.addElement(sun, 2);
    sun.masses = g.animator.masses;
    g.history.commit((UndoOperation) null);
    g.ports.refreshViews();
    Application.commandQueue.enqueue(g);
  }
}

/*
 * Pooled draw command that passes a list of points to the renderer's drawSegments, with the fixed
 * type code 800. init keeps the caller's list itself, not a copy, so later changes to that list
 * show up when the command draws. copy and copyFrom share that same list.
 */
package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.util.ArrayList;

public final class PolylinePrimitive extends DrawCommand
{
  private ArrayList<Vec> points;
  private static DrawCommandPool pool = new DrawCommandPool(new PolylinePrimitiveFactory(), 5, 50);

  @Override
  public int type()
  {
    return 800;
  }

  @Override
  public DrawCommand copy()
  {
    return obtain(this.points);
  }

  @Override
  public void draw(Graphics2D g, Renderer renderer)
  {
    renderer.drawSegments(g, this.points);
  }

  public static PolylinePrimitive obtain(ArrayList<Vec> poly) {
    PolylinePrimitive pp = (PolylinePrimitive)pool.acquire();
    pp.init(poly);
    return pp;
  }

  public void init(ArrayList<Vec> poly){
    this.points = poly;
  }

  @Override
  public void recycle()
  {
    pool.release(this);
  }

  @Override
  public void copyFrom(DrawCommand source)
  {
    init(((PolylinePrimitive)source).points);
  }
}

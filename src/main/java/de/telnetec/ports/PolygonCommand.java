package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Pooled command that draws a function curve with a style, width and clip path.
 */
public final class PolygonCommand extends DrawCommand {

  private Vec start = new Vec(0.0, 0.0, 0.0);
  private Vec end = new Vec(0.0, 0.0, 0.0);
  private VecFactory style;
  private int width;
  private ImageMedia clipPath;

  @Override
  public final int type() {
    // Fixed type id for polygon commands.
    return 35;
  }

  private static DrawCommandPool pool =
    new DrawCommandPool(new PolygonCommandFactory(), 5, 2000);

  /** Create a new PolygonCommand by duplicating this one. */
  @Override
  public final DrawCommand copy() {
    return create(start, end, style, width, clipPath);
  }

  /** Draw the PolygonCommand into a Graphics2D context. */
  @Override
  public final void draw(Graphics2D g, Renderer renderer) {
    // Only the style, width and clip path reach the renderer.
    renderer.drawFunctionImage(
      style, width, g, clipPath
    );
  }

  /** Factory method; Create a PolygonCommand from a pool.*/
  public static PolygonCommand create(
    Vec start, Vec end, VecFactory style, int width, ImageMedia clipPath
    ) {

    // Reused instances keep old data until init overwrites every field.
    PolygonCommand result = (PolygonCommand)pool.acquire();
    result.init(start, end, style, width, clipPath);
    return result;
  }

  /** Initialize the PolygonCommand. */
  public final void init(
    Vec start, Vec end, VecFactory style, int width, ImageMedia clipPath
    ) {

    this.start.assign(start);
    this.end.assign(end);
    this.style = style;
    this.width = width;
    this.clipPath = clipPath;
  }

  /** Return the PolygonCommand to the pool. */
  @Override
  public final void recycle() {
    // Once released, the instance may be reissued by create.
    pool.release(this);
  }

  /** Copy content from another DrawCommand. */
  @Override
  public final void copyFrom(DrawCommand c) {
    PolygonCommand pc = (PolygonCommand)c;
    this.init(pc.start, pc.end, pc.style, pc.width, pc.clipPath);
  }
}

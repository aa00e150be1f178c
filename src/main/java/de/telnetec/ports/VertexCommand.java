package de.telnetec.ports;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * VertexCommand draws a function grid between four screen coordinates.
 */
public final class VertexCommand extends DrawCommand {

  private Vec start = new Vec(0.0, 0.0, 0.0);
  private Vec end = new Vec(0.0, 0.0, 0.0);
  private VecFactory style;
  private int startX;
  private int startY;
  private int endX;
  private int endY;

  @Override
  public final int type() {
    // Fixed type id that tells this command apart from the other kinds.
    return 36;
  }

  /**
   * Shared by all VertexCommands. create takes instances from it and recycle returns them.
   */
  private static DrawCommandPool pool =
    new DrawCommandPool(new VertexCommandFactory(), 5, 2000);

  /** Create a new copy of this DrawCommand. */
  @Override
  public final DrawCommand copy() {
    // The copy is a separate instance taken from the pool.
    return create(start, end, style, startX, startY, endX, endY);
  }

  /** Draw the grid. */
  @Override
  public final void draw(Graphics2D g, Renderer renderer) {
    // Only the style and screen coordinates reach the renderer.
    renderer.drawFunctionGrid(
      style, startX, startY,
      g, endX, endY
    );
  }

  /** Create a VertexCommand from the pool. */
  public static VertexCommand create(
    Vec start, Vec end, VecFactory style,
    int startX, int startY, int endX, int endY
    ) {

    // A pooled instance may still hold data from an earlier use, so init overwrites every field.
    VertexCommand result = (VertexCommand)pool.acquire();
    result.init(start, end, style, startX, startY, endX, endY);
    return result;
  }

  /** Initialize this VertexCommand. */
  public final void init(
    Vec start, Vec end, VecFactory style,
    int startX, int startY, int endX, int endY
    ) {

    this.start.assign(start);
    this.end.assign(end);
    this.style = style;
    this.startX = startX;
    this.startY = startY;
    this.endX = endX;
    this.endY = endY;
  }

  /** Return this VertexCommand to the pool. */
  @Override
  public final void recycle() {
    // The instance can be handed out again by create, so callers must drop their reference.
    pool.release(this);
  }

  /** Copy the content from another DrawCommand. */
  @Override
  public final void copyFrom(DrawCommand c) {
    VertexCommand c2 = (VertexCommand)c;
    this.init(c2.start, c2.end,
              c2.style,
              c2.startX, c2.startY,
              c2.endX, c2.endY
             );
  }
}

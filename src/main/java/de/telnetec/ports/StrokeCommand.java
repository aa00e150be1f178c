package de.telnetec.ports;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

/**
 * Pooled command that sets one renderer parameter, chosen by a type code. type() returns this
 * code.
 */
public final class StrokeCommand extends DrawCommand {

  private int type;
  private double value;

  private static DrawCommandPool pool =
    new DrawCommandPool(new StrokeCommandFactory(), 5, 2000);

  /** Access constructor. */
  public static StrokeCommand create(int type, double value) {
    StrokeCommand result = (StrokeCommand)pool.acquire();
    result.type = type;
    result.value = value;
    return result;
  }

  /** Draw the StrokeCommand into a Graphics2D.
   */
  @Override
  public final void draw(Graphics2D g, Renderer renderer) {
    switch (type) {
      case 300:
          renderer.setOpacity(value);
          // The element's opacity also applies to what it draws next; the buffer restores the
          // composite after painting.
          g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                  (float) Math.max(0, Math.min(1, value))));
          break;
      case 302:
          renderer.setLineSize(value);
          break;
      case 303:
          renderer.setPointSize(value);
          break;
      case 304:
          renderer.setTextSize(value);
          break;
      case 305:
          renderer.setLineDash(value);
          break;
      case 307:
          renderer.setDashType(value);
          break;
      case 309:
          renderer.setRender(value);
          break;
      case 301:
        renderer.setPointBorder(value == 1.0);
          break;
      case 306:
        renderer.setLineBorder(value == 1.0);
          break;
      case 703:
          renderer.moveOriginToOffset(value);
          break;
      default:
          // An unknown code fails only when drawn, not when created.
          throw new IllegalStateException(
					     "Programming error; unknown type"
				       );
    }
  }
  /** Create a copy of this DrawCommand. */
  @Override
  public final DrawCommand copy() {
    return StrokeCommand.create(type, value);
  }
  /** Return the DrawCommand type. */
  @Override
  public final int type() {
    return type;
  }

  /** Copy content from another StrokeCommand.
   */
  @Override
  public final void copyFrom(DrawCommand c) {
    StrokeCommand dc = (StrokeCommand)c;
    this.type = dc.type;
    this.value = dc.value;
  }
  /** Return this StrokeCommand to the pool. */
  @Override
  public final void recycle() {
    pool.release(this);
  }

  /** Set a new value to this DrawCommand. */
  public final void setValue(double nv) {
    // Lets a command be reused with a new value without reacquiring it.
    value = nv;
  }

  /** Conversion utility. */
  public static double toDouble(boolean b) {
    // Counterpart of the value == 1.0 test in draw.
    return b ? 1.0 : 0.0;
  }

  @Override
  public final String toString() {
    return "DoubleStroke[" + type + "," + value + "]";
  }
}

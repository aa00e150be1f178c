package de.telnetec.ports;

import java.awt.Graphics2D;

public final class TextCommand extends DrawCommand {

  private double
    x,
  y;
  private String text;

  /**
   * This pool uses the factory's default sizing.
   */
  private static DrawCommandPool pool =
    new DrawCommandPool(new TextCommandFactory());

  /** Recycle this TextCommand. */
  @Override
  public final void recycle() {
    pool.release(this);
  }

  /** Create a TextCommand. */
  public static TextCommand
    create(double x, double y, String text) {
    TextCommand result =
      (TextCommand)pool.acquire();
    // Both position and text are overwritten on every reuse.
    result.setPosition(x, y);
    result.setText(text);
    return result;
  }

  /** Set the position of the text. */
  public final void setPosition(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /** Set the text. */
  public final void setText(String text) {
    this.text = text;
  }

  /** Draw the text. */
  @Override
  public final void draw(Graphics2D g, Renderer renderer) {
    // Drawn as a named point label at x, y.
    renderer.drawNamedPoint(
      x, y,
      text,
      g
    );
  }

  /** Clone this TextCommand. */
  @Override
  public final DrawCommand copy() {
    return create(x, y, text);
  }
  /** Copy content from another TextCommand. */
  @Override
  public final void copyFrom(DrawCommand c) {
    // Takes all three fields, so the result matches c.
    this.x = ((TextCommand)c).x;
    this.y = ((TextCommand)c).y;
    this.text = ((TextCommand)c).text;
  }
  /** Return the DrawCommand type. */
  @Override
  public final int type() {
    // Fixed type id for text commands.
    return 33;
  }
}

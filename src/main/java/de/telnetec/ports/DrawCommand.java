package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * A DrawCommand is a pooled drawing operation.
 *
 * View ports record their paint operations as DrawCommands,
 * which are later drawn onto a Graphics2D through a Renderer.
 *
 * DrawCommands are returned to their associated pools
 * by calling their recycle() method.
 */
public abstract class DrawCommand {
  /**
   * Neighbour links for chaining commands. previous is visible only inside the package.
   */
  DrawCommand previous;
  public DrawCommand next;

  /**
   * The draw method is used to really draw something on a canvas.
   */
  public abstract void draw(Graphics2D g, Renderer renderer);

  /** Recycle this DrawCommand. */
  public void recycle() {
  }

  /** Create a new DrawCommand by copying this one. */
  public abstract DrawCommand copy();

  /** Return the DrawCommand type. */
  public abstract int type();

  /**
   * Copy the content from another DrawCommand
   * into this command.
   *
   * @param c The DrawCommand to copy.
   */
  public abstract void copyFrom(DrawCommand c);
}

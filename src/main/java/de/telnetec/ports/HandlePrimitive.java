/*
 * Pooled draw command that carries no geometry, only a code that picks a renderer state operation.
 * Code 200 clears the stacks, 201 restores the graphics state, 202 saves it and 203 resets it.
 * type() returns that code.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

public final class HandlePrimitive extends DrawCommand {
  private int type;
  private static DrawCommandPool pool = new DrawCommandPool(new HandlePrimitiveFactory(), 5, 2000);

  public static HandlePrimitive obtain(int type) {
    HandlePrimitive hp = (HandlePrimitive)pool.acquire();
    hp.type = type;
    return hp;
  }

  @Override
  public void draw(Graphics2D graphics, Renderer renderer) {
    switch (this.type) { case 200:
      renderer.clearStacks(graphics); break;
    case 201:
      renderer.grestore(graphics); break;
    case 202:
      renderer.gsave(graphics); break;
    case 203:
      renderer.reset(graphics); break;
    // Any other code throws here, including the 0 that a factory-built instance has until obtain
    // sets it.
    default:
      throw new IllegalStateException("Programming error; unknown type");
    }
    
  }

  @Override
  public DrawCommand copy()
  {
    return obtain(this.type);
  }

  @Override
  public int type() {
    return this.type;
  }

  @Override
  public void copyFrom(DrawCommand source) {
    // Nothing is copied because the code is the only field; a source with a different code throws
    // ClassCastException.
    if (((HandlePrimitive)source).type != this.type) throw new ClassCastException();
  }

  @Override
  public void recycle() {
    pool.release(this);
  }
}

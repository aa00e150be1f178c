/*
 * A draw command of type 30 that asks the renderer to draw particles for a PortTransform.
 * Instances come from a shared pool through obtain, which copies the given settings into the
 * command's own ParticleSettings, and go back through recycle. copy and copyFrom reuse the same
 * copying step.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;

/**
 * poolable version of PortTransform
 */
public final class PoolablePort extends DrawCommand {

  private PortTransform item;
  private ParticleSettings state = new ParticleSettings();

  @Override
  public final int type() {
    return 30;
  }

  private static DrawCommandPool pool = new DrawCommandPool(
          new PoolablePortFactory(), 5, 2000);

  @Override
  public final DrawCommand copy() {
    return obtain(item, state);
  }

  @Override
  public final void draw(final Graphics2D g, final Renderer port) {
    port.drawParticles(item, g, state);
  }

  public static PoolablePort obtain(final PortTransform item, final ParticleSettings state) {

    final PoolablePort t = (PoolablePort) pool.acquire();

    t.setState(item, state);

    return t;
  }

  /**
   * Settings are copied field by field into this command's object, while item is held by
   * reference.
   */
  public final void setState(final PortTransform item, final ParticleSettings state) {
    this.item = item;
    this.state.speed = state.speed;
    this.state.cellSize = state.cellSize;
    this.state.maxLength = state.maxLength;
    this.state.noise = state.noise;
    this.state.stepSize = state.stepSize;
    this.state.mode = state.mode;
    this.state.duration = state.duration;
    this.state.colorFrom = state.colorFrom;
    this.state.colorTo = state.colorTo;

    this.state.formula = state.formula;
    this.state.useFormula = state.useFormula;
  }

  @Override
  public final void recycle() {
    pool.release(this);
  }

  @Override
  public final void copyFrom(final DrawCommand portTransform) {
    // The argument must be a PoolablePort or the cast fails.
    setState(((PoolablePort) portTransform).item, ((PoolablePort) portTransform).state);
  }

}

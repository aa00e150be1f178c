/*
 * Pooled job that offers the mouse event to the view port's overlayPressed, and passes it to the
 * mode's mousePressed only when that returns false.
 */
package de.telnetec.ports;

import app.ui.Job;
import app.ui.ObjectPool;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class ToolHoverMode extends ToolMode {
  private static ObjectPool pool = new ObjectPool(new ToolHoverModeFactory());

  private ToolHoverMode() {}

  public static Job obtain(BaseMode baseMode, MouseEvent e, Vec pt, ViewPort vp) {
    ToolHoverMode j = (ToolHoverMode)pool.acquire();
    j.init(baseMode, e, pt, vp);
    return j;
  }

  @Override
  public void release() {
    // Cleared before pooling so an idle job holds no event or view port; the point is reused
    // through the next init.
    this.mode = null;
    this.event = null;
    this.target = null;
    pool.release(this);
  }

  @Override
  public void execute2() {
    if (!this.target.overlayPressed(this.event)) this.mode.mousePressed(this.event, this.point, this.target);
  }

  ToolHoverMode(byte b) {
    this();
  }
}

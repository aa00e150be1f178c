/*
 * Pooled job that offers the mouse event to the view port's overlayReleased, and passes it to the
 * mode's mouseClicked only when that returns false.
 */
package de.telnetec.ports;

import app.ui.Job;
import app.ui.ObjectPool;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class ToolLeaveMode extends ToolMode {
  private static ObjectPool pool = new ObjectPool(new ToolLeaveModeFactory());

  private ToolLeaveMode() {}

  public static Job obtain(BaseMode baseMode, MouseEvent e, Vec pt, ViewPort vp) {
    ToolLeaveMode j = (ToolLeaveMode)pool.acquire();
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
    if (!this.target.overlayReleased(this.event)) this.mode.mouseClicked(this.event, this.point, this.target);
  }

  ToolLeaveMode(byte b) {
    this();
  }
}

/*
 * Pooled job that passes the stored event, point and view port straight to the mode's
 * mouseDragged, with no overlay check first.
 */
package de.telnetec.ports;

import app.ui.Job;
import app.ui.ObjectPool;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class ToolReleaseMode extends ToolMode {
  private static ObjectPool pool = new ObjectPool(new ToolReleaseModeFactory());

  private ToolReleaseMode() {}

  public static Job obtain(BaseMode baseMode, MouseEvent e, Vec pt, ViewPort vp) {
    ToolReleaseMode j = (ToolReleaseMode)pool.acquire();
    j.init(baseMode, e, pt, vp);
    return j;
  }

  @Override
  public void release() {
    // Cleared before pooling so an idle job holds no mode, event or view port; the point is
    // overwritten by the next init.
    this.mode = null;
    this.event = null;
    this.target = null;
    pool.release(this);
  }

  @Override
  public void execute2() {
    this.mode.mouseDragged(this.event, this.point, this.target);
  }

  ToolReleaseMode(byte b) {
    this();
  }
}

/*
 * Pooled job that offers the stored mouse event to the view port's overlayDragged. When that
 * returns false, it passes the event to the mode's mouseMoved.
 */
package de.telnetec.ports;

import app.ui.Job;
import app.ui.ObjectPool;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class ToolDragMode extends ToolMode {
  private static ObjectPool pool = new ObjectPool(new ToolDragModeFactory(), 50, 200);

  private ToolDragMode() {}

  public static Job obtain(BaseMode baseMode, MouseEvent e, Vec pt, ViewPort vp) {
    // When pool.size() is above 10, no job is made and null is returned, so callers must check for
    // null before queueing the job.
    if (pool.size() > 10)
      return null;
    ToolDragMode j = (ToolDragMode)pool.acquire();
    j.init(baseMode, e, pt, vp);

    return j;
  }

  @Override
  public void release() {
    // Clearing these references keeps pooled jobs from holding on to the event and view port.
    this.mode = null;
    this.event = null;
    this.target = null;
    pool.release(this);
  }

  @Override
  public void execute2() {
    if (!this.target.overlayDragged(this.event)) this.mode.mouseMoved(this.event, this.point, this.target);
  }

  ToolDragMode(byte b) {
    this();
  }
}

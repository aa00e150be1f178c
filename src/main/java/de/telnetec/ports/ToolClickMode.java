/*
 * Pooled job that, when executed, sends the stored mouse event to the mode's mouseReleased unless
 * the view port's pressHandled flag is set. A set flag is cleared and swallows only this one
 * event, so the next job of this kind goes through.
 */
package de.telnetec.ports;

import app.ui.Job;
import app.ui.ObjectPool;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public final class ToolClickMode extends ToolMode {
  private static ObjectPool pool = new ObjectPool(new ToolClickModeFactory());

  private ToolClickMode() {}

  public static Job obtain(BaseMode baseMode, MouseEvent e, Vec pt, ViewPort vp) {
    ToolClickMode j = (ToolClickMode)pool.acquire();
    j.init(baseMode, e, pt, vp);
    return j;
  }

  @Override
  public void release() {
    // References are dropped before the job returns to the pool, so a pooled job does not keep the
    // mode, event or view port alive. The point is left as it is because the next init overwrites
    // it.
    this.mode = null;
    this.event = null;
    this.target = null;
    pool.release(this);
  }

  @Override
  public void execute2() {
    boolean pressed;
    if (!this.target.pressHandled) pressed = false; else {
      this.target.pressHandled = false; pressed = true;
    }
    if (!pressed) this.mode.mouseReleased(this.event, this.point, this.target);
  }

  ToolClickMode(byte b) {
    this();
  }
}

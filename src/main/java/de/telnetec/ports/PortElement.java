/*
 * A base class for port elements that belong to a dockable element. The element's DragHandler
 * computes the screen position during rebuild. changedSinceKey also reports a change when the dock
 * target has been updated since the last check. Because element is cast to AbstractDockablePG,
 * instances must wrap such elements.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;

public abstract class PortElement extends ElementPort {
  protected de.telnetec.math.Point2D2 position = new de.telnetec.math.Point2D2();
  private int lastRevision = 0;

  public PortElement(final PGElement element, final ViewPort owner) {
    super(element, owner);
  }

  @Override
  public final int getPriority() {
    return 3;
  }

  @Override
  public final boolean changedSinceKey() {
    AbstractDockablePG dockable =
      (AbstractDockablePG)element;
    boolean changed = super.changedSinceKey();
    if (dockable.getDockTarget() != null) {
      // The target is asked about the revision recorded at the previous call before that revision
      // is overwritten just below.
      changed = changed
             || dockable.getDockTarget().isDrawable(lastRevision)
      ;
      // Remember the target's revision for the next check.
      lastRevision = dockable.getDockTarget().algorithm.getUpdateCount();
    }
    return changed;
  }

  @Override
  public void rebuild() {
    AbstractDockablePG dockable =
      (AbstractDockablePG)element;
    // The labelled flag sets active first, and the handler's layout may then override it.
    active = dockable.labelled;

    DragHandler dockPort =
      dockable.getDockPort();

    if (dockPort != null) {
      dockPort.layout(this);
    }
  }

  abstract int kind();

  @Override
  public final de.telnetec.math.Point2D2 getPointAt(int x, int y) {
    // The coordinates are ignored, and the same position object is returned on every call.
    return position;
  }
}

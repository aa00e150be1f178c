/*
 * A drag policy that undocks an element: on drag it sets dock mode 0, clears the target, applies
 * the floating position, zeroes the dock offset and reports the drag handled. layout projects the
 * element's floating position to screen as its position.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * this dock policy releases the element from its dock
 */
public final class ResetPolicy extends DragHandler {

  @Override
  public final boolean handleDrag(final AbstractDockablePG dockable, final PortElement eleport,
          final int x, final int y, final Vec floatPosition, final Construction2 con,
          final ViewPort viewPort) {
    dockable.setDockMode(0);
    dockable.setDockTarget((PGElement) null);
    dockable.applyFloating(floatPosition);
    dockable.dockOffset.set(0, 0);
    return true;
  }

  @Override
  public final void layout(final PortElement element) {
    element.getPort().toScreen(((AbstractDockablePG) element.element).floatPosition,
            element.position);
  }

  /**
   * @return always the same instance
   */
  public static ResetPolicy getInstance() {
    // Created lazily on first call; later calls return that instance.
    if (instance == null) {
      instance = new ResetPolicy();
    }
    return instance;
  }

  private static ResetPolicy instance;

  private ResetPolicy() {
  }
}

package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.math.Vec;

/**
 * A strategy for dragging elements.
 *
 */
public abstract class DragHandler {

  /** Handle a drag to the given screen position. */
  public abstract boolean handleDrag(
    AbstractDockablePG dockable,
    PortElement portElement,
    int sx, int sy,
    Vec fix,
    de.telnetec.geometry.Construction2 construction,
    ViewPort view
  );

  /** Lay out a port element. */
  public abstract void layout(PortElement portElement);

  /**
   * Default does nothing; handlers may prepare the dockable here.
   */
  public void start(AbstractDockablePG dockable) {}

  /**
   * Null means this handler offers no menu.
   */
  public HintPainter getMenu() {
    return null;
  }
}

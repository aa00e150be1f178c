package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;

/**
 * PointDragHandler places objects on other objects.
 *
 */
public final class PointDragHandler extends DragHandler {
  private static PointDragHandler instance;

  private PointDragHandler() {}

  /** Access the singleton. */
  public static PointDragHandler getInstance() {
    if (instance == null) {
      instance = new PointDragHandler();
    }
    return instance;
  }

  /** Make the object hooking onto another object. */
  @Override
  public final boolean handleDrag(
    AbstractDockablePG dockable,
    PortElement portElement,
    int mouseX, int mouseY,
    Vec fix,
    de.telnetec.geometry.Construction2 construction,
    ViewPort view) {

    ElementPort port =
      view.drawQueue.findTopItemExcluding(
        mouseX, mouseY, dockable.getDockTarget(), view.showAllOption.value
      );
    PGElement object = null;
    boolean isDifferent;

    // With no hit, nothing is changed and false is returned. A text never docks to itself.
    if (port != null && port.element != dockable) {
      object = port.element;
    }

    if (object != null) {
      // Texts are updated only when the hit element differs from getDockTarget().
      isDifferent = object != dockable.getDockTarget()
      ;
      // Dock to the hit element at mid ratio, offset by the mouse position relative to it.
      dockable.setDockMode(1);
      dockable.setDockTarget(object);
      dockable.dockRatio = 0.5;
      dockable.dockOffset.assign(object.findHit(view, mouseX, mouseY));
      if (isDifferent) {
        construction.updateTexts();
      }
    }

    return object != null
    ;
  }

  @Override
  public final void layout(PortElement portElement) {
    AbstractDockablePG dockable =
      (AbstractDockablePG)portElement.element
    ;

    // Get the position of the docked element
    portElement.owner.toScreen(dockable.floatPosition, portElement.position);
    // Add the dock offset
    portElement.position.add(dockable.dockOffset);

    // Active only when the dock target is labelled and its name is visible. This overrides the
    // value set in rebuild.
    portElement.active =
      dockable.getDockTarget().labelled ?
      dockable.getDockTarget().appearance.showLabel :
      false;
  }
  /** Dock an element onto a point. */
  public static void beginDrag(AbstractDockablePG dockable, PGPoint point, double fix) {
    // Dock onto the point with an offset of fix in x and -fix in y, using this handler.
    dockable.setDockMode(1);
    dockable.setDockPort(getInstance());
    dockable.dockOffset.set(fix, -fix);
    dockable.setDockTarget(point);
    dockable.dockRatio = 0.5;
  }
}

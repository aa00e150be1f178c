/*
 * A drag strategy that snaps a dockable element to one of the four edges of a view port when the
 * mouse comes near them. handleDrag runs during a drag and stores a dock mode and a dock offset on
 * the dockable, and it clears the dock target. layout later reads that mode and offset to turn
 * them back into a screen position for the PortElement. One shared instance is handed out by
 * getInstance.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * This handler places elements around the edges of the view.
 *
 */
public final class DockingDragHandler extends DragHandler {
  private static DockingDragHandler instance;

  /** Singleton access. */
  public static DockingDragHandler getInstance() {
    // The instance is created on the first call, and every later call returns that same object.
    if (instance == null) {
      instance = new DockingDragHandler();
    }
    return instance;
  }

  /* Private constructor because this is a singleton. */
  private DockingDragHandler() {
    // Nothing to do.
  }

  /** Drag an object. */
  @Override
  public final boolean handleDrag(
    AbstractDockablePG dockable,
    PortElement portElement,
    int mouseX, int mouseY,
    Vec fix,
    de.telnetec.geometry.Construction2 construction,
    ViewPort view) {

    // The height is needed because the bottom modes store their y offset relative to the bottom
    // edge.
    int height = view.getHeight();
    int width = view.getWidth();

    // The left strip is x below 30, with the x offset fixed at 10. Mode 2 is used in the top half
    // of the view and mode 4 in the bottom half.
    if (mouseX < 30) {
      dockable.dockOffset.x = 10.0;
      if (mouseY < height / 2) {
        dockable.setDockMode(2);
        // Integer division snaps y up to the next multiple of 20. For example, mouseY 37 gives (57
        // / 20) * 20 = 40.
        dockable.dockOffset.y = ((mouseY + 20) / 20) * 20;
      } else {
        dockable.setDockMode(4);
        // This offset is negative and is measured from the height rounded down to 20. For example,
        // height 405 rounds to 400 and mouseY 350 snaps to 360, giving an offset of -40. layout
        // for mode 4 then starts at 400 and adds -40, which gives 360.
        dockable.dockOffset.y =
          -(((height / 20) * 20) - (((mouseY + 20) / 20) * 20));
      }
      // Edge docking is not tied to another element, so any previous target is dropped.
      dockable.setDockTarget((PGElement)null);
      return true;
    } else if (mouseX + 90 > width) {
      dockable.dockOffset.x = -portElement.kind() - 10;
      if (mouseY < height / 2) {
        dockable.setDockMode(3);
        dockable.dockOffset.y = ((mouseY + 20) / 20) * 20;
      } else {
        dockable.setDockMode(5);
        dockable.dockOffset.y =
          -(((height / 20) * 20) - (((mouseY + 20) / 20) * 20));
      }
      dockable.setDockTarget((PGElement)null);
      return true;
    } else if (mouseY <= 40) {
      dockable.dockOffset.y = ((mouseY + 20) / 20) * 20;
      dockable.setDockMode(2);
      dockable.dockOffset.x = mouseX;
      dockable.setDockTarget((PGElement)null);
      return true;
    } else if (mouseY + 50 >= height) {
      dockable.dockOffset.y =
        -(((height / 20) * 20) - (((mouseY + 20) / 20) * 20));
      dockable.setDockMode(4);
      dockable.dockOffset.x = mouseX;
      dockable.setDockTarget((PGElement)null);
      return true;
    } else {
      // No edge was hit, so the dock state is left untouched and the caller learns that nothing
      // was docked.
      return false;
    }
  }

  /** Positions the element relative to the edge it is docked to. */
  @Override
  public final void layout(PortElement portElement) {
    AbstractDockablePG dockable =
      (AbstractDockablePG)portElement.element;

    // Mode 2 starts at the top-left and mode 3 at the top-right. Modes 4 and 5 start at the
    // bottom-left and bottom-right, with the height rounded down to 20 in the same way as in
    // handleDrag. Any other mode leaves the position unchanged.
    switch (dockable.getDockMode()) {
      case 2:
        portElement.position.set(0.0, 0.0);
        portElement.position.add(dockable.dockOffset);
        break;
      case 3:
        portElement.position.set(portElement.owner.getWidth(), 0.0);
        portElement.position.add(dockable.dockOffset);
        break;
      case 4:
        portElement.position.set(0.0, (portElement.owner.getHeight() / 20) * 20);
        portElement.position.add(dockable.dockOffset);
        break;
      case 5:
        portElement.position.set(
          portElement.owner.getWidth(),
          (portElement.owner.getHeight() / 20) * 20);
        portElement.position.add(dockable.dockOffset);
        break;
    }
  }
}

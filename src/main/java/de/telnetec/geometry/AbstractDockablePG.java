/*
 * Keeps an element's docking state (a mode number, the drag handler chosen for it, a ratio, an
 * offset, a target element and a floating position) and writes it out as the text of a setFloating
 * or setDocking call. The two @Load setters read that text back. setDocking turns the mode number
 * into a handler through setDockPort. After changing state, the setters ask the algorithm to
 * prepare and update.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.DockingDragHandler;
import de.telnetec.ports.DragHandler;
import de.telnetec.ports.PointDragHandler;
import de.telnetec.ports.ResetPolicy;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;

/**
 * This class is the base for dockable/floatable pg elements.
 */
@Applet
public abstract class AbstractDockablePG extends StyledPGElement {

  public AbstractDockablePG(Dispatcher d) {
    super(d);
  }

  @Override
  public final boolean isUnlocked() {
    // Unlocked exactly when the appearance is not inverted.
    return !appearance.isInverted();
  }

  public final void applyFloating(Vec v) {
    // floatPosition keeps its own object: the components of v are copied into it and then
    // normalized in place.
    floatPosition.assign(v).normalizeLargest();
  }

  public final void writeDocking(PrintWriter pw) {
    // mode 0 means the element floats freely
    if (dockMode == 0) {
      pw.println(this + ".setFloating(" + floatPosition + ");");
    } else {
      // Every mode other than 0 takes this branch, including the initial -1. Java string
      // concatenation prints a missing target as "null".
      pw.println(this + ".setDocking(" + dockMode + "," + dockRatio + "," + dockOffset.x + "," + dockOffset.y + "," + dockTarget + ");");
    }
  }

  /**
   * Starts at -1, which writeDocking writes as a setDocking call and which setDocking would send
   * to its default branch.
   */
  private int dockMode = -1;
  private DragHandler dockPort;
  private PGElement dockTarget = null;

  @Load
  public void setFloating(Vec p) {
    applyFloating(p);

    // The mode is set only after the position is stored, and the handler is switched to
    // ResetPolicy after the update.
    this.dockMode = 0;
    algorithm.update();

    setDockPort(ResetPolicy.getInstance());
  }

  @Load
  public void setDocking(Complex c, Complex c2, Complex c3, Complex c4, StringPGPair pgp) {
    // Only the real part is used, truncated by the cast, so 2.9 gives mode 2.
    dockMode = (int) c.re;

    switch (dockMode) {
    case 0:
      setDockPort(ResetPolicy.getInstance());
      break;
    case 1:
      setDockPort(PointDragHandler.getInstance());
      break;
    case 2:
    case 3:
    case 4:
    case 5:
      setDockPort(DockingDragHandler.getInstance());
      break;
    default:
      // The unknown number stays in dockMode even though the ResetPolicy handler is used.
      System.err.println("Cannot set Strategy " + dockMode);
      setDockPort(ResetPolicy.getInstance());
    }
    dockRatio = c2.re;
    dockOffset.set(c3.re, c4.re);
    dockTarget = pgp.element;
    // prepare and update run only after the ratio, offset and target are all in place.
    algorithm.prepare();
    algorithm.update();
  }

  public final int getDockMode() {
    return dockMode;
  }

  public final void setDockMode(int mode) {
    // Changes only the number and leaves the current handler as it is.
    dockMode = mode;
  }

  public final void setDockPort(DragHandler p) {
    // The handler being replaced receives start(this); the new one is only stored.
    if (dockPort != null)
      dockPort.start(this);
    dockPort = p;
  }

  public final DragHandler getDockPort() {
    return dockPort;
  }

  @Override
  public void detach() {
    super.detach();
    // Passing null gives the current handler its start(this) call and leaves no handler attached.
    setDockPort(null);
  }

  public final PGElement getDockTarget() {
    return dockTarget;
  }

  public final void setDockTarget(PGElement target) {
    dockTarget = target;
    // Unlike setDocking, this prepares the algorithm without calling update.
    algorithm.prepare();
  }

  public Point2D2 dockOffset = new Point2D2();

  public Vec floatPosition = new Vec(0, 0, 0);
  public double dockRatio = 0.5;

}

/*
 * Base class for interactive modes. It supplies mouse, key and cursor handlers that do nothing
 * until a subclass overrides them. It builds the mode's toolbar control and menu item from message
 * lookups keyed by getClassName(). It meets Inspectable2 with an empty attribute list: reads and
 * writes by Attribute object always fail with UnsupportedAttributeException, rethrown unchecked
 * through sneakyThrow, while the string-keyed setters delegate to InspectableAttributes. Geometry
 * listeners are kept in a per-instance ChangeSet.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.api.CursorInfo;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ActionComponent;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.FormatMenuItem;
import de.telnetec.toolkit.LicenseManager;
import de.telnetec.toolkit.ObservableMode;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public abstract class BaseMode extends CindyFunction implements Inspectable2 {
  /**
   * Resets the cursor only when a ports container exists, and queues the port on
   * Application.commandQueue only when it has controls. Then it shows the mode's item name as the
   * status text.
   */
  public void enter() {
    if (port != null && port.ports != null) {
      port.ports.setCursor(0, null);
    }
    if (port != null && !port.controls.isEmpty()) {
      Application.commandQueue.enqueue(port);
    }
    port.showStatus(getItemName());
  }

  public void exit() {
  }

  /**
   * The input hooks from here on do nothing by default, so a subclass overrides only the events it
   * handles.
   */
  public void mousePressed(MouseEvent e, Vec world, ViewPort view) {
  }

  public void mouseClicked(MouseEvent e, Vec world, ViewPort view) {
  }

  public void mouseMoved(MouseEvent e, Vec world, ViewPort view) {
  }

  public void mouseDragged(MouseEvent e, Vec world, ViewPort view) {
  }

  public void mouseReleased(MouseEvent e, Vec world, ViewPort view) {
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
  }

  /**
   * The logger uses a fixed category rather than this class's name, and it is static, so warnings
   * from every subclass share it.
   */
  private static final org.apache.log4j.Logger log =
    org.apache.log4j.Logger.getLogger("de.telnetec.modes.Mode");

  @Override
  public final javax.swing.JComponent createComponent(boolean asToggle) {
    // The base name and the icon are both looked up by getClassName(); either one may be null when
    // no message exists.
    String basename = Messages.getBaseName(getClassName());
    String tooltip = null;
    String img = Messages.getIcon(getClassName());

    ActionComponent res = null;
    // With a base name or an icon, the toggle form is a labeled control bound to port.mode, and
    // the plain form is a styled button.
    if (img != null || basename != null) {
      if (asToggle)
        res =
          ComponentFactory.createLabeledControl(
              port.mode,
            this,
            basename,
            img);
      else
        res =
          ComponentFactory.createStyledButton(
            basename,
            img);
    } else {
      log.warn("not internationalized: " + getClassName());
      // Without either message, the toggle form falls back to a generic object control, after the
      // warning above.
      if (asToggle)
        res = ComponentFactory.createObjectControl(
port.mode,
this);
      else
        res =
          ComponentFactory.createStyledButton(
            basename,
            img);
    }

    // A missing tooltip leaves the control without one and only logs a warning.
    tooltip = Messages.getTooltip(getClassName());
    if (tooltip != null)
      res.setToolTipText(tooltip);
    else
      log.warn(
              "not internationalized tooltip: " + getClassName());

    // A label of exactly NONE hides the mode: no control is returned.
    if (res.getLabel() != null && res.getLabel().equals("NONE"))
      return null;

    // A mode whose level is above the license status also gets no control; for example, level 2
    // with status 1 returns null.
    if (this.getLevel() > LicenseManager.getStatus())
      return null;

    // The control built above must be a JComponent at runtime, or this cast throws
    // ClassCastException.
    return (javax.swing.JComponent) res;
  }

  @Override
  public final javax.swing.JMenuItem createMenuItem(
    String subPath,
    ObservableMode selection,
    ViewPort view) {
    // The view argument is not passed on; only the sub-path, the selection and this mode reach the
    // menu item.
    return new FormatMenuItem(subPath, selection, this);
  }

  /**
   * These capability flags are all false here; subclasses override the ones that apply.
   */
  public boolean isSelectionOnly() {
    return false;
  }

  public boolean isFreeform() {
    return false;
  }

  public boolean isTransient() {
    return false;
  }

  @Override
  public void setAttribute(StringPGPair key, StringPGPair value) {
    // Keyed loading is left entirely to InspectableAttributes, working on this instance.
    InspectableAttributes.loadAttribute(this, key, value);
  }

  @Override
  public final void setAttributeString(String key, String value) {
    // The string form of the key and value goes through InspectableAttributes.loadAttributeText.
    InspectableAttributes.loadAttributeText(this, key, value);
  }

  @Override
  public Inspectable2[] getChildren() {
    return NO_CHILDREN;
  }

  /**
   * This single empty Vector is static and is returned to every mode, so callers must treat it as
   * read-only.
   */
  private static Vector<Attribute> noProperties =
    new Vector<Attribute>();

  @Override
  public Vector<Attribute> getAttributes() {
    return noProperties;
  }

  @Override
  public Object getAttributeValue(Attribute property) {
    // No attribute is supported, so every read ends in UnsupportedAttributeException. It is thrown
    // through sneakyThrow so it escapes whether or not it is a checked exception.
    try {
      throw new UnsupportedAttributeException(this, property, null);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void setAttributeValue(
    Attribute property,
    AttributeValue newValue)
    throws InspectorException {
    try {
      throw new UnsupportedAttributeException(this, property, newValue);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Holds the geometry listeners that register and unregister below; each mode instance has its
   * own set.
   */
  private ChangeSet elementSet = new ChangeSet();

  @Override
  public final void unregisterListener(GeometryListener vl) {
    elementSet.removeListener(vl);
  }

  @Override
  public final void registerListener(GeometryListener vl) {
    elementSet.addListener(vl);
  }

  /** The rank of this mode among modes offered for the same input; all rank equal by default. */
  public int getPriority() {
    return 0;
  }

  /**
   * The cursor hooks also do nothing by default.
   */
  public void onCursorEnter(final CursorInfo info) {
  }

  public void onCursorLeave(final CursorInfo info) {
  }

  public void onCursorDrag(final CursorInfo info) {
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the throwable is rethrown unchanged. The RuntimeException return
    // type lets callers write throw sneakyThrow(...), so the compiler knows the call never
    // completes.
    throw (T) thrown;
  }
}

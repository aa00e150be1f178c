/*
 * Check-box menu item that mirrors a BooleanFlag both ways: user toggles write the flag, and
 * Observer updates read it back.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Messages;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBoxMenuItem;

public final class BoundCheckBoxMenuItem extends JCheckBoxMenuItem implements ItemListener, Observer {
   private BooleanFlag setting;

   private BoundCheckBoxMenuItem() {
   }

   /**
    * The listener is added before setState, so the initial setState can pass the flag's own value
    * back through setValue; the label is the message text stored under the flag's key.
    */
   public BoundCheckBoxMenuItem(BooleanFlag setting) {
      this.addItemListener(this);
      this.setting = setting;
      this.setState(setting.value);
      this.setLabel(Messages.getString(setting.getKey()));
   }

   /**
    * Selected maps to true and deselected to false.
    */
   public final void itemStateChanged(ItemEvent event) {
      this.setting.setValue(event.getStateChange() == ItemEvent.SELECTED);
   }

   /**
    * Re-reads the flag so the check mark follows changes made elsewhere.
    */
   public final void update(Observable observable, Object arg) {
      this.setState(this.setting.value);
   }
}

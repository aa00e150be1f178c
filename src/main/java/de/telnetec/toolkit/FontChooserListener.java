/*
 * Forwards a font selection from a FontChooser to each of the chooser's Clickable listeners, and
 * skips events that arrive while the chooser is updating.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.controls.Messages;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.Clickable;
import de.telnetec.inspector.FontAttribute;
import de.telnetec.inspector.StringAttribute;

import app.ui.Job;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FontChooserListener implements ActionListener
{
  private FontChooser chooser;
  public FontChooserListener(FontChooser c)
  {
    this.chooser = c;
  }
  @Override
  public final void actionPerformed(ActionEvent e) {
    if (chooser.updating) return;
    Clickable action;
    AttributeValue v = chooser.binding;

    boolean moreFonts = chooser.getSelectedItem().equals(Messages.getString("otherfont"));
    // When the localized "otherfont" entry is picked, listeners get the font from
    // FontAttribute.chooseFont instead of the chooser's binding, and an OtherFontJob is queued.
    if (moreFonts) {
      v = new StringAttribute(FontAttribute.chooseFont("SansSerif"));
      Application.commandQueue.enqueue((Job)new OtherFontJob(this));
    }
    for (int i = 0; i < chooser.listeners.size(); i++)
    {
      action = chooser.listeners.elementAt(i);
      action.valueChanged(v, false, null);
    }
  }

}

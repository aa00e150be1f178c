/*
 * A ComboBox whose action events are handled by a FontChooserListener bound to this chooser.
 */
package de.telnetec.toolkit;

import app.ui.ComboBox;

import java.awt.event.ActionListener;

public final class FontChooser extends ComboBox
{
  public FontChooser()
  {
    super(false);
  }


  @Override
  protected final ActionListener createActionListener()
  {
    return new FontChooserListener(this);
  }

}

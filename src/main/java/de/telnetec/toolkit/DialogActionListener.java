/*
 * On each action event it hands the stored ColorHolder to ScriptColorFormula as the color target
 * and then opens that dialog, so the target is set before the dialog shows.
 */
package de.telnetec.toolkit;

import app.ui.ScriptColorFormula;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogActionListener implements ActionListener
{
  private ColorHolder target;
  public DialogActionListener(final ColorHolder target)
  {
      this.target = target;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    ScriptColorFormula.setColorTarget(this.target);
    ScriptColorFormula.showDialog();
  }

}

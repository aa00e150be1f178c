/*
 * Action that schedules a CloseWindowTask for the given viewport on the event thread instead of
 * running it on the caller's thread.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.GuiUtils;

@Applet
public class CloseWindow extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean v) {
    GuiUtils.runOnEventThread(new CloseWindowTask(this, vp));
  }


}

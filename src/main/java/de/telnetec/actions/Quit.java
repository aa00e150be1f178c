package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

/**
 * Closes every window and ends the program, unless the user cancels the close of a window.
 */
@Application
public class Quit extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean v) {
        // Closing works on GUI windows, so it runs on the event thread.
        GuiUtils.runOnEventThread(new QuitTask(this));
    }
}

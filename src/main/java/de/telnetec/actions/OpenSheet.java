package de.telnetec.actions;

import de.telnetec.proguard.Application;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.GuiUtils;

/**
 * Opens a new sheet window that belongs to the construction.
 */
@Application
public class OpenSheet extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        GuiUtils.runAndWaitEdt(new SheetOpener(this));
    }
}

package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

/**
 * Stops the running scripts and starts them from their initial state.
 */
@Applet
@de.telnetec.proguard.Application
public class Restart extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        port.resetScripts();
    }
}

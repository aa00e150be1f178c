package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

/**
 * Compiles and starts the construction's scripts again.
 */
@Applet
@de.telnetec.proguard.Application
public class Reload extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        port.reloadScripts();
    }
}

/*
 * Action that resets the whole port through port.reset(), ignoring the viewport and the flag it
 * receives.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

@Applet
@Application
public class ClearAll extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean v) {
    port.reset();
    }

}

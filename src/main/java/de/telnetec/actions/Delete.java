package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

/**
 * Edit menu: removes the selected elements and everything that depends on them.
 */
@Applet
@de.telnetec.proguard.Application
public class Delete extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        port.deleteSelection();
        Application.commandQueue.enqueue(port);
    }
}

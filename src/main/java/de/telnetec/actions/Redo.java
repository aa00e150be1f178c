package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

/**
 * Edit menu: does again what the last undo took back.
 */
@Applet
@de.telnetec.proguard.Application
public class Redo extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        Undo.stepDone(port, port.history.redo());
    }
}

package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

/**
 * Edit menu: takes back the newest entry of the construction's undo history.
 */
@Applet
@de.telnetec.proguard.Application
public class Undo extends CindyAction {

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        stepDone(port, port.history.undo());
    }

    /** After an undo or redo: recomputes and redraws the construction when the history moved. */
    static void stepDone(Dispatcher port, boolean moved) {
        if (moved) {
            port.construction.recomputeAll();
            port.render(3);
        }
        Application.commandQueue.enqueue(port);
    }
}

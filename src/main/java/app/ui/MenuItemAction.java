/*
 * Menu item listener that queues its CindyAction on the application command queue instead of
 * running it at once.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.actions.CindyAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuItemAction implements ActionListener {
    private CindyAction action;

    /**
     * The toolbar argument is not stored.
     */
    MenuItemAction(Toolbar toolbar, CindyAction action) {
        this.action = action;
    }

    public final void actionPerformed(ActionEvent ae) {
        Toolbar.log.debug("item " + action.getClassName() + " actionPerformed");
        // Runs through Application.commandQueue, so the action executes later in queue order.
        Application.commandQueue.enqueue(PortActionJob.create(action, null, false, null));
    }
}

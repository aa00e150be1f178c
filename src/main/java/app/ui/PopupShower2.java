/*
 * Runnable that opens the toolbar's popup menu at the position of the triggering mouse event.
 */
package app.ui;

import java.awt.event.MouseEvent;

final class PopupShower2 implements Runnable {
    private MouseEvent event;
    private Toolbar toolbar;

    PopupShower2(Toolbar toolbar, MouseEvent me) {
        this.toolbar = toolbar;
        this.event = me;
    }

    public final void run() {
        Toolbar.log.debug("runner.run: show");
        // Coordinates are relative to the toolbar because the popup is shown on it.
        toolbar.popup.show(toolbar, event.getX(), event.getY());

    }
}

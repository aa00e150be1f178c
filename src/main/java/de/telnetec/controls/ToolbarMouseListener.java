/*
 * Shows the chooser's popup menu over the entry of its list under the pointer, whenever a mouse
 * press or release is the platform's popup trigger.
 */
package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the delete menu on an entry of the chooser's selected list.
 */
final class ToolbarMouseListener extends MouseAdapter {

    private final ToolbarChooser chooser;

    ToolbarMouseListener(final ToolbarChooser chooser) {
        this.chooser = chooser;
    }

    /**
     * Both press and release are checked, since Swing platforms differ in which of the two reports
     * the popup trigger.
     */
    @Override
    public void mousePressed(final MouseEvent e) {
        showMenu(e);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        showMenu(e);
    }

    private void showMenu(final MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        // An empty list gives -1 here.
        int index = chooser.list.locationToIndex(e.getPoint());
        if (index < 0) {
            return;
        }
        chooser.list.setSelectedIndex(index);
        chooser.popupMenu.show(chooser.list, e.getX(), e.getY());
    }
}

package de.telnetec.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A double click on a tool set of the chooser's available list adds it to the end of the toolbar
 * being configured; headings are not added.
 */
final class AvailableItemListener extends MouseAdapter {

    private final ToolbarChooser chooser;

    AvailableItemListener(final ToolbarChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        int index = chooser.availableList.locationToIndex(e.getPoint());
        if (e.getClickCount() != 2 || index < 0) {
            return;
        }
        Object entry = chooser.availableModel.get(index);
        if (entry instanceof ToolbarItem) {
            chooser.listModel.addElement(new ToolbarItem(entry.toString(), chooser.port));
            chooser.storeList();
        }
    }
}

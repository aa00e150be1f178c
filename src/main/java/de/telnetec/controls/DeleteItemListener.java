package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the chosen toolset from the toolbar being configured, stores the toolbar and rebuilds
 * the toolbars.
 */
final class DeleteItemListener implements ActionListener {

    private final ToolbarChooser chooser;

    DeleteItemListener(final ToolbarChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        int index = chooser.list.getSelectedIndex();
        if (index < 0) {
            return;
        }
        chooser.listModel.remove(index);
        chooser.storeList();
    }
}

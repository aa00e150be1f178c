package de.telnetec.controls;

import de.telnetec.Application;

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
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < chooser.listModel.size(); i++) {
            if (i > 0) {
                value.append(';');
            }
            value.append(chooser.listModel.get(i).toString());
        }
        Preferences.setString("cinderella.toolbar." + chooser.port.getToolbar(chooser.toolbarId),
                value.toString());
        Application.getInstance().refreshMenus();
    }
}

/*
 * Hands the newly chosen combo box item to the editor's table model as its filter.
 */
package de.telnetec.controls;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Filters the toolbar editor's tool table by the chosen filter.
 */
final class ModeSelectionListener implements ItemListener {

    private final ToolbarEditor editor;

    private final JComboBox choice;

    ModeSelectionListener(final ToolbarEditor editor, final JComboBox choice) {
        this.editor = editor;
        this.choice = choice;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Choosing also fires DESELECTED for the old item; acting only on SELECTED sets the filter
        // once per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            editor.tableModel.setFilter(choice.getSelectedItem());
        }
    }
}

package de.telnetec.controls;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the exercise editor's remove button while rows of its table are selected.
 */
final class SelectionChangeListener implements ListSelectionListener {

    private final ExerciseEditor editor;

    SelectionChangeListener(final ExerciseEditor editor) {
        this.editor = editor;
    }

    @Override
    public void valueChanged(final ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            editor.removeButton.setEnabled(editor.table.getSelectedRowCount() > 0);
        }
    }
}

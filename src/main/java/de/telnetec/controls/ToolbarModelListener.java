package de.telnetec.controls;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Lays the toolbar editor out again when its tool table changes, since the preview may have
 * grown or shrunk.
 */
final class ToolbarModelListener implements TableModelListener {

    private final ToolbarEditor editor;

    ToolbarModelListener(final ToolbarEditor editor) {
        this.editor = editor;
    }

    @Override
    public void tableChanged(final TableModelEvent e) {
        editor.dialog.validate();
        editor.dialog.repaint();
    }
}

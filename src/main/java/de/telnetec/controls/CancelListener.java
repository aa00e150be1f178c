/*
 * Disposes the editor's dialog on a button press and does nothing else.
 */
package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the toolbar editor without keeping the changes.
 */
final class CancelListener implements ActionListener {

    private final ToolbarEditor editor;

    CancelListener(final ToolbarEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Unlike OkListener, editor.listener is never called, so the edited toolbar is dropped.
        editor.dialog.dispose();
    }
}

package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Redraws the toolbar editor when tools are moved in its preview, so the table shows which tools
 * are used.
 */
final class EditorChangeListener implements ActionListener {

    private final ToolbarEditor editor;

    EditorChangeListener(final ToolbarEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        editor.dialog.validate();
        editor.dialog.repaint();
    }
}

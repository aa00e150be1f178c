package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the toolbar editor and hands the edited toolbar to the editor's listener.
 */
final class OkListener implements ActionListener {

    private final ToolbarEditor editor;

    OkListener(final ToolbarEditor editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        editor.dialog.setVisible(false);
        if (editor.listener != null) {
            editor.listener.actionPerformed(new ActionEvent(editor, ActionEvent.ACTION_PERFORMED,
                    editor.getSpecString()));
        }
        editor.dialog.dispose();
    }
}

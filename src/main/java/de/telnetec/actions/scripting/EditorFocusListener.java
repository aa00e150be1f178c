/*
 * When the script name field loses focus, this listener trims the field's text and writes the
 * trimmed text back into the field. It then hands that text to the editor's text listeners.
 */
package de.telnetec.actions.scripting;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;

final class EditorFocusListener implements FocusListener {
    private ScriptEditor editor;

    EditorFocusListener(ScriptEditor editor) {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent arg0) {
        // ignore
    }

    @Override
    public void focusLost(FocusEvent e) {
        String text = editor.scriptField.getText().trim();
        editor.scriptField.setText(text);
        // Listeners run in the order they were added, and each one gets the same trimmed string,
        // which may be empty.
        for (Iterator iterator = editor.textListeners.iterator(); iterator
                .hasNext();) {
            StringCallback listener = (StringCallback) iterator.next();
            listener.accept(text);
        }
    }
}

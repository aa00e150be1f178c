/*
 * Loads the newly selected tree entry into the editor on the event thread. It records the script
 * as current, then sets the editor up from the selection key. A null key or "nothing" disables the
 * pane and shows the no-selection text. "shell" shows the shell text. A group without a script
 * shows the enter-script prompt. A script shows its source, its custom name and its language.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.controls.Messages;

final class SetScriptRunnable implements Runnable {

    private Script script;
    private String selectionKey;
    private ScriptEditor editor;

    SetScriptRunnable(ScriptEditor editor, Script script, String selectionKey) {
        this.editor = editor;
        this.script = script;
        this.selectionKey = selectionKey;
    }

    @Override
    public void run() {

        // The pane is enabled first, so only the null and "nothing" branches turn it off. The
        // script branch relies on this.
        editor.textPane.setEnabled(true);
        editor.setCurrentScript(script);
        if (selectionKey == null) {
            editor.textPane.setEnabled(false);
            editor.scriptField.setText("");
            editor.scriptField.setEnabled(false);
            editor.setScriptText(Messages.getString("scripts.noselection"));
        } else if (selectionKey.equals("nothing")) {
            editor.textPane.setEnabled(false);
            editor.scriptField.setText("");
            editor.scriptField.setEnabled(false);
            editor.setScriptText(Messages.getString("scripts.noselection"));

        } else if (selectionKey.equals("shell")) {
            editor.textPane.setEnabled(true);
            editor.scriptField.setText("");
            editor.scriptField.setEnabled(false);
            editor.setScriptText(Messages.getString("scripts.shell"));
        } else if (script == null) {
            editor.textPane.setEnabled(true);
            editor.scriptField.setText("");
            editor.scriptField.setEnabled(false);
            editor.setScriptText(Messages.getString("scripts.enterscript"));
        } else {
            // Only a real script gets an editable name field; every branch above clears that field
            // and disables it.
            editor.scriptField.setEnabled(true);
            if (script.getCustomName() == null)
                editor.scriptField.setText("");
            else
                editor.scriptField.setText(script.getCustomName());

            // Sets the language combo to the script's compiler by its extension string.
            editor.scriptChooser.setSelectedItem((Object) script.getCompiler().getExtension());

            editor.setScriptText(script.getSource());
            // Puts the caret at the start of the freshly loaded source.
            editor.textPane.setCaretPosition(0);
        }
    }

}

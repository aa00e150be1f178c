/*
 * Adapts the frame's input field to the tree selection each time the field gains focus. For the
 * shell selection it clears the shell placeholder text and binds shift UP and shift DOWN to the
 * input map actions "up" and "down". It also disables the name field. For any other selection it
 * removes those bindings if they were installed. If no script is selected, it creates a script
 * with empty source in the selected group and then expands and selects that script in the tree.
 */
package de.telnetec.actions.scripting;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

final class FocusHandler implements FocusListener {
    private OpenScriptFrame frame;

    FocusHandler(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void focusGained(FocusEvent arg0) {

        OpenScriptFrame.logger
                .debug("focus gained. curKey = "
                        + frame.scriptSelector.getSelectionKey()
                        + "; script = "
                        + frame.scriptSelector.getSelectedScript());

        if (frame.scriptSelector.getSelectionKey().equals("shell")) {
            // Keys are bound only while the field still shows the shell placeholder, so refocusing
            // after typing keeps the typed text.
            if (frame.inputField.textPane.getText().equals(de.telnetec.controls.Messages.getString("scripts.shell"))) {
                frame.inputField.setScriptText("");
                KeyStroke up = KeyStroke.getKeyStroke("shift UP");
                KeyStroke down = KeyStroke.getKeyStroke("shift DOWN");
                frame.inputMap.put(up, "up");
                frame.inputMap.put(down, "down");
                shellKeysInstalled = true;
            }
            frame.inputField.setEditorEnabled(false);
        } else {
            if (shellKeysInstalled) {
                KeyStroke up = KeyStroke.getKeyStroke("shift UP");
                KeyStroke down = KeyStroke.getKeyStroke("shift DOWN");
                frame.inputMap.remove(up);
                frame.inputMap.remove(down);
                shellKeysInstalled = false;
            }
            if (frame.scriptSelector.getSelectedScript() == null) {
                frame.inputField.setEditorEnabled(true);
                // The customActionScripts group always gets the CdyCompiler named here; every
                // other group gets the frame's current compiler.
                TreePath path = frame.scriptApi.createScript(
                        frame.scriptSelector.getSelectionKey()
                                .equals("customActionScripts") ? "de.telnetec.parser.CdyCompiler"
                                : frame.currentCompiler.getName4(), null,
                        frame.scriptSelector.getSelectionKey(), "");
                frame.scriptSelector.expandAndSelect(path);
            }
        }

    }

    /**
     * Tracks whether the shift arrow bindings are in the input map, so leaving the shell removes
     * them only once.
     */
    private boolean shellKeysInstalled;

    @Override
    public void focusLost(FocusEvent arg0) {

    }

}

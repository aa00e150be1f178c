/*
 * Reloads the scripts of the model's document each time the watched window is deactivated; the
 * OpenSimpleScript argument is accepted but not kept.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptTreeModel;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DeactivateListener extends WindowAdapter {
    private ScriptTreeModel owner;

    DeactivateListener(OpenSimpleScript script, ScriptTreeModel model) {
        owner = model;
    }

    @Override
    public void windowDeactivated(WindowEvent arg0) {
        owner.document.reloadScripts();
    }
}

/*
 * Repaints the OpenSimpleScript's window each time it is told that the scripts changed.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.ScriptChangeListener;

final class RepaintListener implements ScriptChangeListener {
    private OpenSimpleScript script;

    RepaintListener(OpenSimpleScript script) {
        this.script = script;

    }

    @Override
    public void onChanged() {
        script.window.repaint();
    }

}

/*
 * Stops running scripts by setting the script API's aborted flag and calling cancelAll on the
 * application command queue.
 */
package de.telnetec.actions.scripting;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScriptStopListener implements ActionListener {
    private final OpenScriptFrame frame;

    ScriptStopListener(OpenScriptFrame frame) {
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        frame.scriptApi.aborted = true;
        Application.commandQueue.cancelAll();
    }

}

/*
 * Steps forward through the shell's command history, and acts only while the shell is selected.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class HistoryAction extends AbstractAction {
    private final OpenScriptFrame frame;

    HistoryAction(OpenScriptFrame frame, String name) {
        super(name);
        this.frame = frame;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String key = frame.scriptSelector.getSelectionKey();
        if (!key.equals("shell"))
            return;
        // curHistory runs up to numHistory, and reaching numHistory means moving past the stored
        // entries. For example, with 3 entries, moving from 2 to 3 restores currentText instead of
        // reading history.
        if (frame.curHistory < frame.numHistory) {
            frame.curHistory++;
            if (frame.numHistory == frame.curHistory) {
                frame.inputField.setScriptText(frame.currentText);
            } else {
                frame.inputField.setScriptText(frame.history.get(frame.curHistory));
            }
        }

    }

}

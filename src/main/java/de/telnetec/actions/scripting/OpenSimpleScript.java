package de.telnetec.actions.scripting;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.scripting.ScriptTreeModel;
import de.telnetec.controls.Messages;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Opens the window of the simple scripts: a table of one-line CindyScript statements that run
 * before every redraw, each with its last result.
 */
@Application
public class OpenSimpleScript extends CindyAction {

    JFrame window;

    @Override
    public final void execute(ViewPort vp, boolean shiftDown) {
        if (window == null) {
            ScriptTreeModel model = port.getScriptAssignments();
            window = new JFrame(port.appendFileName(Messages.getString("simplescript")));
            JTable table = new JTable(model.getSimpleScripts());
            window.getContentPane().add(new JScrollPane(table));
            window.addWindowListener(new DeactivateListener(this, model));
            model.addChangeListener(new RepaintListener(this));
            port.addViewListener(new TitleUpdater(this));
            window.setSize(500, 300);
        }
        // The table needs its empty last row to take the first statement, also after Clear All.
        port.getScriptAssignments().getSimpleScripts().removeEmptyTail();
        window.setVisible(true);
        window.toFront();
    }
}

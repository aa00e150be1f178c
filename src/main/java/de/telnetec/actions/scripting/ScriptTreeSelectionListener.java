/*
 * Turns a tree selection change into a selection key and script for the owning ScriptTree, whose
 * setSelection notifies its listeners. A group gives its event key and no script. A script gives
 * its parent group's key plus the script itself. The shell label gives "shell". An empty selection
 * or any other node gives "nothing".
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptGroup;
import de.telnetec.api.scripting.ShellLabel;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

final class ScriptTreeSelectionListener implements TreeSelectionListener {

    private static final Logger logger = org.apache.log4j.Logger
            .getLogger("de.telnetec.actions.scripting.ScriptTreeSelectionListener");

    private ScriptTree owner;

    /**
     * creates a new ScriptTreeSelectionListener for listening to a specific
     * ScriptTree.
     * 
     * @param owner
     *            the ScriptTree for which this listener listens.
     */
    public ScriptTreeSelectionListener(ScriptTree owner) {
        this.owner = owner;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent e) {

        TreePath newLeadSelectionPath = e.getNewLeadSelectionPath();
        // A null lead path means the selection was cleared.
        if (newLeadSelectionPath == null) {
            owner.setSelection("nothing", null);
            return;
        }
        Object lastPathComponent = newLeadSelectionPath.getLastPathComponent();
        if (lastPathComponent instanceof ScriptGroup) {
            String eventKey = ((ScriptGroup) lastPathComponent).getEventKey();
            owner.setSelection(eventKey, null);
        } else if (lastPathComponent instanceof Script) {

            // A script node must sit directly under a ScriptGroup; otherwise the cast below throws
            // ClassCastException.
            TreePath parentPath = newLeadSelectionPath.getParentPath();
            Object parent = parentPath.getLastPathComponent();
            logger.debug("lastPathComponent = " + parent);
            owner
                    .setSelection(((ScriptGroup) parent).getEventKey(),
                            (Script) lastPathComponent);

        } else if (lastPathComponent instanceof ShellLabel) {
            owner.setSelection("shell", null);
        } else {
            logger
                    .warn("something selected for which nothing is defined, using fallback (null,null)");
            owner.setSelection("nothing", null);
        }

    }

}

/*
 * Draws script tree nodes. A Script is labelled with its display name and colored by state:
 * currentScriptColor for the tree's selected script, emptyScriptColor when it has no executable,
 * and scriptColor otherwise. Groups and all other nodes get default rendering.
 */
package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class ScriptTreeCellRenderer extends DefaultTreeCellRenderer {

    private ScriptTree owner;

    /**
     * Creates a new ScriptTreeCellRenderer object.
     * 
     * @param owner
     *            the ScriptTree for which this ScriptTreeCellRenderer renders
     *            cells.
     */
    public ScriptTreeCellRenderer(ScriptTree owner) {
        this.owner = owner;
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree,
            Object value, boolean selected, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        if (value instanceof Script) {
            Script script = (Script) value;

            // The display name is passed in place of the Script, so the label shows that text. The
            // superclass also sets the default colors, which the setForeground calls below then
            // override.
            super.getTreeCellRendererComponent(tree, script.getDisplayName(),
                    selected, expanded, leaf, row, hasFocus);

            // The check compares by identity, so the selected script shows currentScriptColor
            // whether or not it has an executable.
            if (script == owner.getSelectedScript()) {
                setForeground(ScriptTree.currentScriptColor);
            } else {
                if (script.getExecutable() == null)
                    setForeground(ScriptTree.emptyScriptColor);
                else
                    setForeground(ScriptTree.scriptColor);
            }
        } else {
            super.getTreeCellRendererComponent(tree, value, selected, expanded,
                    leaf, row, hasFocus);
        }

        // The renderer itself is returned and reused for every cell, so each call has to set the
        // foreground afresh.
        return this;
    }

}

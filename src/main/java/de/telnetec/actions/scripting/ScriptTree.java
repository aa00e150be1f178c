package de.telnetec.actions.scripting;

import de.telnetec.api.scripting.Script;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * A tree containing scripts and groups of scripts that can be selected.
 */
final class ScriptTree {

    static final Color currentScriptColor = Color.gray;
    static final Color emptyScriptColor = new Color(200, 80, 100);

    static final Color scriptColor = new Color(80, 200, 100);

    private static final Logger logger = Logger
            .getLogger("de.telnetec.actions.scripting.ScriptTree");

    private JTree tree;

    private String selectionKey;
    private Script selectedScript;

    private LinkedList listeners = new LinkedList();

    /**
     * Creates a new ScriptTree object.
     * 
     * @param model
     *            the view model for this script tree.
     */
    public ScriptTree(final TreeModel model) {
        // Starts as "nothing"; listeners added later receive this state at once.
        selectionKey = "nothing";
        selectedScript = null;

        // create tree and content.
        tree = new JTree(model);

        TreeSelectionModel selectionModel = null;
        selectionModel = tree.getSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new ScriptTreeSelectionListener(this));

        // The selection listener is already attached, so this initial selection goes through
        // setSelection. It runs before expandAll, so row 1 is the second top-level child of the
        // hidden root.
        tree.setSelectionInterval(1, 1);

        // preferences.
        tree.setScrollsOnExpand(true);
        tree.setExpandsSelectedPaths(true);
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.putClientProperty("JTree.lineStyle", "Horizontal");

        final ScriptTreeCellRenderer renderer = new ScriptTreeCellRenderer(
                this);
        tree.setCellRenderer(renderer);

        // Expands every node once at creation; nodes added later are not expanded here.
        expandAll(tree, model, model.getRoot(), new ArrayList());
    }

    public final void selectPath(TreePath treePath) {
        tree.setSelectionPath(treePath);
    }

    /**
     * A handler is added at most once and at once gets the current state, with "nothing" and null
     * as the old pair.
     */
    public final void addListener(PairHandler handler) {
        if (!listeners.contains(handler)) {
            listeners.add(handler);
            handler.handle("nothing", null, selectionKey, selectedScript);
        }
    }

    /**
     * here you can specify the new selection.
     * 
     * @param key
     *            a String holding the key of the selection. Could be
     *            "nothing", "shell" or one of the event script groups.
     * @param script
     *            the Script instance to be selected or null.
     */
    public final void setSelection(String key, Script script) {
        // Scripts are compared by reference; an identical selection notifies nobody.
        if (script == selectedScript && selectionKey.equals(key)) {
            logger
                    .debug("new selection equal to old seleciton, returning");
            return;
        }

        if (logger.isDebugEnabled()) {
            String oldScriptText = "" + selectedScript;
            String newScriptText = "" + script;
            oldScriptText = truncate(oldScriptText);
            newScriptText = truncate(newScriptText);

            logger.debug("old selkey= " + selectionKey + "; old script="
                    + oldScriptText + "; new selkey = " + key
                    + "; new script = " + newScriptText);
        }

        // Listeners get old and new pairs before the fields change, so getSelectionKey and
        // getSelectedScript still return the old values during notification.
        for (Object listener : listeners) {

            PairHandler pairHandler = (PairHandler) listener;
            pairHandler.handle(selectionKey, selectedScript, key, script);
        }
        selectionKey = key;
        selectedScript = script;
    }

    /**
     * Truncates the script field to a maximum of 20 characters, and replaces
     * newlines by spaces.
     * 
     * @param scriptText
     *            the string to truncate
     * 
     * @return the truncated string.
     */
    private static String truncate(String scriptText) {
        // Example: "a\nb" becomes "a b"; a 25 character text keeps its first 20 characters.
        scriptText = scriptText.replace('\n', ' ');
        if (scriptText.length() > 20)
            scriptText = scriptText.substring(0, 20);
        return scriptText;
    }

    /**
     * Depth-first. The shared path list holds the route from the root to node, and node is removed
     * after its subtree so the parent's path is restored.
     */
    private void expandAll(JTree tree, TreeModel model, Object node,
            ArrayList path) {
        path.add(node);
        tree.expandPath(new TreePath(path.toArray()));
        int count = model.getChildCount(node);
        for (int i = 0; i < count; i++) {
            Object child = model.getChild(node, i);
            expandAll(tree, model, child, path);
        }
        path.remove(node);
    }

    /**
     * returns the tree component.
     * 
     * @return the JTree of this ScriptTree.
     */
    public final JComponent getComponent() {
        return tree;
    }

    /**
     * returns the key of the current selection.
     * 
     * @return one of "nothing", "shell" or any of the event script eventKeys.
     */
    public final String getSelectionKey() {
        return selectionKey;
    }

    /**
     * returns the currently selected script or null if no script is
     * selected.
     * 
     * @return the selected script.
     */
    public final Script getSelectedScript() {
        return selectedScript;
    }

    public final void expandAndSelect(TreePath treePath) {
        // Expands first, then selects.
        tree.expandPath(treePath);
        tree.setSelectionPath(treePath);
    }

}

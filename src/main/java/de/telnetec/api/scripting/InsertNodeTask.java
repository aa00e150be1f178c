package de.telnetec.api.scripting;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tells the tree listeners of a ScriptTreeModel, on the event thread, that the node at the end of
 * path was inserted under its parent.
 */
final class InsertNodeTask implements Runnable {

    private final ScriptTreeModel model;
    private final TreePath path;

    InsertNodeTask(ScriptTreeModel model, TreePath path) {
        this.model = model;
        this.path = path;
    }

    @Override
    public void run() {
        TreePath parent = path.getParentPath();
        Object child = path.getLastPathComponent();
        int ix = model.getIndexOfChild(parent.getLastPathComponent(), child);
        TreeModelEvent e = new TreeModelEvent(model, parent, new int[] {ix}, new Object[] {child});
        for (TreeModelListener l : new java.util.ArrayList<TreeModelListener>(model.treeListeners)) {
            l.treeNodesInserted(e);
        }
    }
}

package de.telnetec.api.scripting;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tells the tree listeners of a ScriptTreeModel, on the event thread, that the node at the end of
 * path, which stood at index ix under its parent, was removed.
 */
final class FireNodesInsertedTask implements Runnable {

    private final ScriptTreeModel model;
    private final TreePath path;
    private final int ix;

    FireNodesInsertedTask(ScriptTreeModel model, TreePath path, int ix) {
        this.model = model;
        this.path = path;
        this.ix = ix;
    }

    @Override
    public void run() {
        Object child = path.getLastPathComponent();
        TreeModelEvent e = new TreeModelEvent(model, path.getParentPath(), new int[] {ix}, new Object[] {child});
        for (TreeModelListener l : new java.util.ArrayList<TreeModelListener>(model.treeListeners)) {
            l.treeNodesRemoved(e);
        }
    }
}

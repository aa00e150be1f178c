package de.telnetec.api.scripting;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Tells the tree listeners of a ScriptTreeModel, on the event thread, that the child at index ix
 * of path was inserted.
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
        Object child = model.getChild(path.getLastPathComponent(), ix);
        TreeModelEvent e = new TreeModelEvent(model, path, new int[] {ix}, new Object[] {child});
        for (TreeModelListener l : new java.util.ArrayList<TreeModelListener>(model.treeListeners)) {
            l.treeNodesInserted(e);
        }
    }
}

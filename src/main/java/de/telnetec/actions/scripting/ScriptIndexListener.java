/*
 * Forwards the language combo's new index to each index listener of the editor. Only SELECTED
 * events count, because a change also fires DESELECTED for the old item, which would otherwise
 * notify twice.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

final class ScriptIndexListener implements ItemListener {
    private ScriptEditor editor;

    ScriptIndexListener(ScriptEditor editor) {
        this.editor = editor;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            final int index = editor.scriptChooser.getSelectedIndex();
            for (Iterator iterator = editor.indexListeners.iterator(); iterator
                    .hasNext();) {
                IndexListener listener = (IndexListener) iterator.next();
                listener.indexChanged(index);
            }
        }
    }
}

/*
 * Applies the tab size chosen in the editor's tab size combo, reacting only to SELECTED events.
 * For example, choosing "4" parses to 4 and puts stops four space widths apart.
 */
package de.telnetec.actions.scripting;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TabSizeListener implements ItemListener {
    private ScriptEditor editor;

    TabSizeListener(ScriptEditor editor) {
        this.editor = editor;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            final String selected = (String) editor.tabSizeCombo.getSelectedItem();
            int tabSize = Integer.valueOf(selected);
            editor.setTabSize(tabSize);
        }
    }
}

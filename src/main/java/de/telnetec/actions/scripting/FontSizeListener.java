/*
 * Applies a size picked in the editor's font size combo. It stores the size as a preference,
 * clears the font cache, fetches the mono font again, sets that font on the text pane and updates
 * the line number ruler's width.
 */
package de.telnetec.actions.scripting;

import de.telnetec.controls.Preferences;

import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class FontSizeListener implements ItemListener {

    private ScriptEditor editor;

    FontSizeListener(ScriptEditor editor) {
        this.editor = editor;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        System.out.println("e = " + e);
        Object item = e.getItem();
        System.out.println("e.size = " + item);
        // The item is cast to String, so the combo has to hold size strings.
        Preferences.setString("cinderella.mono.font.size", (String) item);
        Preferences.clearFontCache();
        final Font font = Preferences.getFont("cinderella.mono.font");
        editor.textPane.setFont(font);
        editor.lineNumbers.updateWidth();
    }
}

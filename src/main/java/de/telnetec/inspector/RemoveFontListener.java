/*
 * Removes the family chosen in the font list from the favourite fonts. It builds the remaining
 * favourites into one text and writes that text to the preferences.
 */
package de.telnetec.inspector;

import app.ui.ComboBox;

import de.telnetec.controls.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the font family chosen in the font dialog from the favourite fonts.
 */
final class RemoveFontListener implements ActionListener {

    private final ComboBox list;

    RemoveFontListener(final ComboBox list) {
        this.list = list;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        Object item = list.getSelectedItem();
        // With nothing chosen, the favourites are left as they are.
        if (item == null) {
            return;
        }
        String font = item.toString();
        StringBuilder b = new StringBuilder();
        for (String f : FontAttribute.getFavoriteFonts()) {
            // Empty entries are dropped, along with every entry equal to the chosen family.
            if (f.length() > 0 && !f.equals(font)) {
                if (b.length() > 0) {
                    b.append(';');
                }
                b.append(f);
            }
        }
        // The remaining names are joined with ';', so removing "Serif" from "Arial", "Serif" and
        // "Mono" stores "Arial;Mono".
        Preferences.setString("cinderella.fontfavorites", b.toString());
    }
}

/*
 * Adds the font selected in a combo box to the favourite fonts kept in the preferences as a
 * semicolon-separated list, unless the selection is blank or already listed.
 */
package de.telnetec.inspector;

import app.ui.ComboBox;

import de.telnetec.controls.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds the font family chosen in the font dialog to the favourite fonts.
 */
final class AddFontListener implements ActionListener {

    private final ComboBox list;

    AddFontListener(final ComboBox list) {
        this.list = list;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        Object item = list.getSelectedItem();
        // A null or empty selection leaves the preferences untouched.
        if (item == null || item.toString().length() == 0) {
            return;
        }
        String font = item.toString();
        String[] favorites = FontAttribute.getFavoriteFonts();
        StringBuilder b = new StringBuilder();
        // The list is rebuilt without empty entries, so favourites {"Serif", "", "Mono"} plus
        // "Sans" are stored as "Serif;Mono;Sans"; a match returns before anything is written.
        for (String f : favorites) {
            if (f.equals(font)) {
                return;
            }
            if (f.length() > 0) {
                b.append(f).append(';');
            }
        }
        b.append(font);
        Preferences.setString("cinderella.fontfavorites", b.toString());
    }
}

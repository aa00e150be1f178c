/*
 * Runs when OK is pressed in the dialog made by MakeButtonFromClipboard. It reads the three text
 * fields and registers a toolset numbered after the stored user-toolbar counter, then advances the
 * counter. It appends the toolset to the top toolbar's saved setting, closes the dialog and
 * refreshes the menus.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ToolbarFactory;
import de.telnetec.toolkit.EditableTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Makes a macro button of the construction text: a new user toolset holding the button is stored
 * and added to the top toolbar, and the toolbars are rebuilt.
 */
final class OkButtonListener implements ActionListener {

    private final MakeButtonFromClipboard action;

    private final EditableTextField data;

    private final EditableTextField tooltip;

    private final EditableTextField name;

    private final JDialog dialog;

    OkButtonListener(final MakeButtonFromClipboard action, final EditableTextField data,
            final EditableTextField tooltip, final EditableTextField name, final JDialog dialog) {
        this.action = action;
        this.data = data;
        this.tooltip = tooltip;
        this.name = name;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // With no stored value the index is 0 + 1, giving "user.1"; a stored 3 gives "user.4".
        int index = Preferences.getInt("toolbar.maxusertoolbar", 0) + 1;
        String toolset = "user." + index;
        // The title falls back from the name to the tooltip, and then to the toolset id itself.
        String title = name.getText().trim();
        if (title.isEmpty()) {
            title = tooltip.getText().trim();
        }
        // The text is quoted so it becomes the single argument of MacroButton.
        ToolbarFactory.setToolset(toolset,
                "actions.MacroButton(" + ExerciseFiles.quoteString(data.getText()) + ")",
                title.isEmpty() ? toolset : title);
        // The counter is saved only after the toolset is registered, so the next button gets the
        // next number.
        Preferences.setInt("toolbar.maxusertoolbar", index);
        String top = action.port.getToolbar("top");
        String value = Preferences.getToolbarSetting(top);
        // An empty setting becomes just the toolset; a setting "a" becomes "a;user.4".
        Preferences.setString("cinderella.toolbar." + top,
                value.isEmpty() ? toolset : value + ";" + toolset);
        dialog.dispose();
        Application.getInstance().refreshMenus();
    }
}

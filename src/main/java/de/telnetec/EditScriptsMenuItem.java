package de.telnetec;

import javax.swing.JMenuItem;

/**
 * Opens the script editor for the widget editor's construction.
 */
final class EditScriptsMenuItem extends JMenuItem {

	final EditorFileMenu menu;

	EditScriptsMenuItem(EditorFileMenu menu, String name) {
		super(name);
		this.menu = menu;
		addActionListener(new OpenScriptListener(this));
	}
}

package de.telnetec;

import javax.swing.JMenuItem;

/**
 * Saves the widget editor's construction to a file.
 */
final class SaveMenuItem extends JMenuItem {

	final EditorFileMenu menu;

	SaveMenuItem(EditorFileMenu menu, String name) {
		super(name);
		this.menu = menu;
		addActionListener(new SaveWidgetListener(this));
	}
}

package de.telnetec;

import javax.swing.JMenuItem;

/**
 * Loads a construction file into the widget editor.
 */
final class LoadMenuItem extends JMenuItem {

	final EditorFileMenu menu;

	LoadMenuItem(EditorFileMenu menu, String name) {
		super(name);
		this.menu = menu;
		addActionListener(new LoadActionListener(this));
	}
}

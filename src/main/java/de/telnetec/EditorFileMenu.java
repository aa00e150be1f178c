/*
 * File menu for the editor, with load, save and script-editing items. The items reach the editor
 * through this menu's package-visible editor field.
 */
package de.telnetec;

import de.telnetec.controls.Messages;

import javax.swing.JMenu;

final class EditorFileMenu extends JMenu {
	
	final CindyWidgetEditor editor;
	
	EditorFileMenu(CindyWidgetEditor editor, String name) {
		super(name);
		this.editor = editor;
		
		this.add(new LoadMenuItem(this, Messages.getString("widget.load")));
		this.add(new SaveMenuItem(this, Messages.getString("widget.save")));
		this.add(new EditScriptsMenuItem(this, "Edit Scripts"));
	}

}

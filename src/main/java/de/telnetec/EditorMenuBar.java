/*
 * Menu bar for the editor that holds only the File menu built by CindyWidgetEditor.createFileMenu.
 */
package de.telnetec;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

final class EditorMenuBar extends JMenuBar {

	private CindyWidgetEditor editor;

	EditorMenuBar(CindyWidgetEditor editor) {
		this.editor = editor;
		JMenu reference = CindyWidgetEditor.createFileMenu(editor);
		this.add(reference);

	}

}

/*
 * Menu action that opens the script editor. It fetches the OpenScriptFrame action from the
 * editor's mode factory and builds it into a new dialog owned by the editor's window.
 */
package de.telnetec;

import de.telnetec.actions.CindyAction;
import de.telnetec.actions.scripting.OpenScriptFrame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class OpenScriptListener implements ActionListener {

	private EditScriptsMenuItem owner;

	OpenScriptListener(EditScriptsMenuItem owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		String clsName = "actions.scripting.OpenScriptFrame()";
		CindyAction action = owner.menu.editor.port.modeFactory.getAction(clsName);

		if (action != null) {
			if (action instanceof OpenScriptFrame) {
				OpenScriptFrame openScriptFrame = (OpenScriptFrame) action;
				Window window = CindyWidgetEditor.findWindow(owner.menu.editor.asComponent());

				// Nothing opens unless the editor's window is a JDialog. The new dialog is
				// disposed when it is closed.
				if (window instanceof JDialog) {
					JDialog d = new JDialog(window);
					d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					openScriptFrame.build(d);
					d.setVisible(true);
				}
			}
		}
	}
	
}

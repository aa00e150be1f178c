/*
 * Privileged action that lets the user pick a .cdy file, loads it into the editor's dispatcher,
 * then reloads the editor from that construction serialized to Base64.
 */
package de.telnetec;

import de.telnetec.controls.ExerciseFiles;

import java.io.File;
import java.security.PrivilegedAction;

final class OpenWidgetAction implements PrivilegedAction {

	private LoadActionListener owner;

	OpenWidgetAction(LoadActionListener owner) {
		this.owner = owner;
	}

	@Override
	public final Object run() {
		final File chosen = ExerciseFiles.chooseLoadFile(".cdy");
		if (chosen != null) {
			owner.menuItem.menu.editor.port.loadStatus = ExerciseFiles.loadConstruction(
					owner.menuItem.menu.editor.port, (Object) chosen);
			// loadConstruction disposes and rebuilds the kernel and view from this data, so the
			// panel is revalidated and repainted afterward. Cancelling the chooser changes
			// nothing.
			String base64Content = owner.menuItem.menu.editor.serialize(owner.menuItem.menu.editor.port);
			owner.menuItem.menu.editor.loadConstruction(base64Content);
			owner.menuItem.menu.editor.panel.revalidate();
			owner.menuItem.menu.editor.panel.repaint();
		}
		return null;
	}
	
}

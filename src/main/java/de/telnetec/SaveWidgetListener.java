/*
 * Menu listener that saves the editor's construction through ExerciseFiles.saveConstruction,
 * passing false as its flag.
 */
package de.telnetec;

import de.telnetec.controls.ExerciseFiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveWidgetListener implements ActionListener {

	private SaveMenuItem owner;

	SaveWidgetListener(SaveMenuItem owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		ExerciseFiles.saveConstruction(owner.menu.editor.port, false);
	}
	
}

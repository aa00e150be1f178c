package de.telnetec.actions;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * File menu Save As: always asks for the file to write the construction to.
 */
@Application
public class SaveAs extends CindyAction {
	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		ExerciseFiles.saveConstruction(this.port, false);
	}
}

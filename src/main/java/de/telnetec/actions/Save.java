package de.telnetec.actions;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

/**
 * File menu Save: writes the construction to its file, or asks for one if it
 * has none yet.
 */
@Application
public class Save extends CindyAction {
	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		ExerciseFiles.saveConstruction(this.port, true);
	}
}

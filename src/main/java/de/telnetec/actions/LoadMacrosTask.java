/*
 * Runnable that shows a wait cursor, asks for a .cdym file with .cdy as the alternate, and queues
 * a LoadMacrosJob for the chosen file; nothing is queued when the choice is null.
 */
package de.telnetec.actions;

import app.ui.Job;
import de.telnetec.Application;
import de.telnetec.controls.ExerciseFiles;

import java.io.File;

final class LoadMacrosTask implements Runnable {

	final LoadMacros macros;

	LoadMacrosTask(final LoadMacros macros) {
		this.macros = macros;
	}

	@Override
	public final void run() {
		macros.port.ports.showWaitCursor();
		final File file = ExerciseFiles.chooseLoadFileWithAlternate(".cdym", ".cdy");
		if (file != null) {
			Application.commandQueue.enqueue((Job) new LoadMacrosJob(this, file));
		}
		macros.port.ports.showDefaultCursor();
	}
}

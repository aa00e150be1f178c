package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

/**
 * Opens the exercise editor of the construction: its start elements, steps and tools.
 */
@Application
public class EditExercise extends CindyAction {

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		GuiUtils.runOnEventThread(() -> this.port.getExercise().getControlPanel().show());
	}
}

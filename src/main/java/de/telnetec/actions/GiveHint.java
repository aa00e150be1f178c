package de.telnetec.actions;

import de.telnetec.geometry.ExerciseModel;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

@Applet
public class GiveHint extends CindyAction {

	/**
	 * This action takes no parameters.
	 */
	@de.telnetec.proguard.Load
	public static String[] legalParameters() {
		return null;
	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {

		final ExerciseModel model = this.port.getExercise();
		// Only a running exercise gives a hint; the no-hint message when its step has none.
		if (model.finished && !model.showHint()) {
			ExerciseModel.printNoHint();
		}

	}
}

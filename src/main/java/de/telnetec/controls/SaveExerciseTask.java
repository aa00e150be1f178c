package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;

import java.io.File;

/**
 * Asks for a file and saves the exercise into it.
 */
final class SaveExerciseTask implements Runnable
{
	private Dispatcher exercise;

SaveExerciseTask(Dispatcher exercise) {
	super();
	this.exercise = exercise;
}

@Override
public final void run() {
	// Nothing is saved when the save dialog of resolveDefaultFile is cancelled.
	File lf = ExerciseFiles.resolveDefaultFile(exercise);
	if (lf != null)
		{
		ExerciseFiles.saveToFile(exercise,lf);
		System.out.println("saved");
}
}
}

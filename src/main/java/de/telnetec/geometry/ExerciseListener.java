package de.telnetec.geometry;

import de.telnetec.comm.ExerciseEvent;

/**
 * Receives the texts, messages and alerts of an exercise.
 */
public interface ExerciseListener extends ConstructionView {
	void handleExercise(ExerciseEvent event);
}

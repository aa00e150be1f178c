package de.telnetec.api.scripting;

/**
 * What scripts of an exercise can show to the student.
 */
public interface ExerciseCallbacks {
	void showTextAndMessage(String text);

	void showMessage(String text);

	void showAlert(String text);
}

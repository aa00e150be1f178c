package de.telnetec.controls;

/**
 * Callback with a single action.
 */
public interface Callback {
	/**
	 * Executes the callback.
	 */
	void execute();
}

package de.telnetec.actions;

/**
 * Holds the action whose construction receives a custom action script; CustomScriptTask stores
 * the script text there.
 */
final class CustomScriptAction {

	final CindyAction action;

	CustomScriptAction(final CindyAction action) {
		this.action = action;
	}
}

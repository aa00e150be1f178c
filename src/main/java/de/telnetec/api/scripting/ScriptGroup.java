/*
 * Tree node for one event's scripts, labelled from the message key "scripts." plus the event key.
 * The model argument is not stored.
 */
package de.telnetec.api.scripting;

import de.telnetec.controls.Messages;

public final class ScriptGroup {

	private String eventKey;

	public ScriptGroup(final ScriptTreeModel stm, final String eventKey) {
		this.eventKey = eventKey;
	}

	@Override
	public String toString() {
		return Messages.getString("scripts." + eventKey);
	}

	public final String getEventKey() {
		return eventKey;
	}
}

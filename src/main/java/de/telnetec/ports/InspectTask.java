/*
 * Queued job that has the dispatcher's construction select the elements in its action's vector;
 * release does nothing.
 */
package de.telnetec.ports;

import app.ui.Job;

final class InspectTask extends Job {
	private InspectAction action;
	InspectTask(InspectAction a) {
		action = a;
	}

	@Override
	public final void execute2() {
		action.element.construction.selectElementsFrom(action.vector);
	}

	@Override
	public final void release() {
	}

}

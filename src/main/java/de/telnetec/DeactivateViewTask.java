/*
 * Queued job that clears the application's active window by passing null to setActiveWindow.
 */
package de.telnetec;

import app.ui.BaseJob;

final class DeactivateViewTask extends BaseJob {
	
	private FrameFocusListener owner;

	DeactivateViewTask(FrameFocusListener listener) {
		this.owner = listener;
	}

	@Override
	public final void execute2() {
		Application.setActiveWindow(owner.application, null);
	}
	
}

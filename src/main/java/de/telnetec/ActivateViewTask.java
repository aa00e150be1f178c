/*
 * Queued job that makes the given window the application's active window when run. isFor matches
 * only that window's view port or its dispatcher, compared by identity.
 */
package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.controls.ApplicationWindow;

final class ActivateViewTask extends BaseJob {

	private final ApplicationWindow view;
	private FrameFocusListener owner;

	public ActivateViewTask(FrameFocusListener listener, ApplicationWindow view) {
		this.owner = listener;
		this.view = view;
	}

	@Override
	public final boolean isFor(Object o) {
		if ((o == view.getViewPort()) || (o == view.getDispatcher())) {
			return true;
		}
		return false;
	}

	@Override
	public final void execute2() {
		Application.setActiveWindow(owner.application, view);
	}

}

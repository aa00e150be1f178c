/*
 * Queued job that drops a window's frame from the application's window map and removes its view
 * port from the dispatcher. It then finishes the close with false as last argument. isFor matches
 * only that dispatcher.
 */
package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;

final class RemoveViewTask extends BaseJob {

	private final ApplicationWindow view;

	private final Dispatcher port;

	private Application application;

	public RemoveViewTask(Application application, 
			ApplicationWindow view, Dispatcher port) {
		this.application = application;
		this.view = view;
		this.port = port;
	}

	@Override
	public final boolean isFor(Object o) {
		if (this.port == o) {
			return true;
		}
		return false;
	}

	@Override
	public final void execute2() {
		application.windows.remove(view.getFrame());
		port.removePort(view.getViewPort());
		Application.finishClose(application, view, false);
	}
	
}

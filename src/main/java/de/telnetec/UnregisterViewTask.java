/*
 * Queued job that fully detaches a window. It unlinks the window from the application, removes the
 * dispatcher from the command queue, and removes its view port and frame entry. It then finishes
 * the close with true. isFor matches only that dispatcher, by identity.
 */
package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;

final class UnregisterViewTask extends BaseJob {

	private final ApplicationWindow view;

	private final Dispatcher port;

	private Application application;

	public UnregisterViewTask(Application application, 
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
		Application.unlinkWindow(application, view);
		System.out.println("unregistering ViewPort "+port);
		Application.commandQueue.remove(port);
		port.removePort(view.getViewPort());
		application.windows.remove(view.getFrame());
		Application.finishClose(application, view, true);
	}

}

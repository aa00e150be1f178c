package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.ports.ControlListener;

/**
 * Queued job that takes the listener out of the application's port listeners and calls
 * windowsChanged with the active frame.
 */
final class RemovePortTask extends BaseJob {
	
	private ControlListener port;
	private Application application;

	RemovePortTask(Application application, ControlListener port) {
		this.application = application;
		this.port = port;
	}

	@Override
	public final void execute2() {
		application.portListeners.remove(port);
		port.windowsChanged(application.activeFrame);
	}
	
}

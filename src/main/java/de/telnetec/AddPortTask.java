package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.ports.ControlListener;

/**
 * Queued job that adds the listener to the application's port listeners, then calls windowsChanged
 * with the active frame.
 */
final class AddPortTask extends BaseJob {
	
	private ControlListener port;
	private Application application;

	AddPortTask(Application application, ControlListener port) {
		this.application = application;
		this.port = port;
	}
	
	@Override
	public final void execute2() {
        application.portListeners.add(port);
        port.windowsChanged(application.activeFrame);
    }
	
}

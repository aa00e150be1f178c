package de.telnetec.inspector;

import app.ui.Job;
import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.ControlListener;

final class ActivePortListener implements ControlListener {

	final GainInspector owner;

	ActivePortListener(GainInspector component) {
		this.owner = component;
	}

	@Override
	public final void activeWindowChanged(ApplicationWindow window) {}

	@Override
	public final void windowsChanged(ApplicationWindow window) {
		// Only windowsChanged triggers an update, and it is deferred to the command queue instead
		// of running in this callback.
		Application.commandQueue.enqueue((Job) new ActivePortUpdate(this, window));
	}

	@Override
	public final void clearControls() {}

}

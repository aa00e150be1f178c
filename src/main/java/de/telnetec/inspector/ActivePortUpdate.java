/*
 * Job that points the inspector at the dispatcher of the given window, or at none when the window
 * is null. When the port changes, the algorithm listener is detached from the old port, and so is
 * the graph view if an algorithm is set, before the new port is stored. The current port then gets
 * the algorithm listener attached, and the graph view too when an algorithm is set.
 */
package de.telnetec.inspector;

import app.ui.BaseJob;
import de.telnetec.controls.ApplicationWindow;
import de.telnetec.ports.Dispatcher;

final class ActivePortUpdate extends BaseJob {

	private ApplicationWindow window;

	private ActivePortListener owner;

	ActivePortUpdate(ActivePortListener listener, ApplicationWindow window) {
		this.owner = listener;
		this.window = window;
	}

	@Override
	public final void execute2() {
		Dispatcher port = null;
		if (this.window != null) {
			port = this.window.getDispatcher();
		}
		if (port != this.owner.owner.activePort) {
			if (this.owner.owner.activePort != null) {
				this.owner.owner.activePort
						.removeListener(this.owner.owner.algorithmListener);
				if (this.owner.owner.algorithm != null)
					this.owner.owner.activePort.construction
							.removeView(this.owner.owner.graphListener);
			}
			this.owner.owner.activePort = port;
		}
		if (this.owner.owner.activePort != null) {
			this.owner.owner.activePort
					.addListener(this.owner.owner.algorithmListener);
			if (this.owner.owner.algorithm != null)
				this.owner.owner.activePort.construction
						.addView(this.owner.owner.graphListener);
		}
	}
}

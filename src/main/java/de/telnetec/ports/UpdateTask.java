/*
 * Queued job that fires the owning ViewPort's listeners when it runs.
 */
package de.telnetec.ports;

import app.ui.BaseJob;

final class UpdateTask extends BaseJob {
	private ViewPort owner;
	UpdateTask(ViewPort t) {
		owner = t;
	}
	@Override
	public final void execute2() {
		owner.listeners.fire();
	}

}

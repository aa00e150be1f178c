/*
 * Runs on the event thread, creates the owner's inspector on first use, then schedules its rebuild
 * on every run.
 */
package de.telnetec.api.actions;

import de.telnetec.Application;
import de.telnetec.inspector.GainInspector;

final class InspectTask implements Runnable {

	private InspectGA owner;

	InspectTask(InspectGA owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.inspector == null) {
			owner.inspector = new GainInspector(Application.getInstance());
		}
		owner.inspector.scheduleRebuild();
	}
}

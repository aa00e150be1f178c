/*
 * Runnable that schedules the application's inspector to be shown, passing 1; the Inspect argument
 * is ignored.
 */
package de.telnetec.actions;

import de.telnetec.Application;
import de.telnetec.inspector.Inspector;

final class InspectTask implements Runnable {
	InspectTask(final Inspect inspect) {}

	@Override
	public final void run() {
		Inspector.scheduleShow(Application.getInstance(), 1);
	}

}

/*
 * A queued job that loads the listener's file. If the listener's dispatcher still holds an empty
 * construction afterwards, it closes that dispatcher's port windows.
 */
package de.telnetec.controls;

import app.ui.Job;
import de.telnetec.Application;

final class OpenRecentFileTask extends Job {
	private RecentFileListener listener;

	OpenRecentFileTask(RecentFileListener l) {
		this.listener = l;
	}

	@Override
	public final void execute2() {
		Application.loadFile(listener.file);
		if (listener.port.isConstructionEmpty()) {
			Application.getInstance().closePortWindows(listener.port);
		}

	}

	@Override
	public final void release() {

	}

}

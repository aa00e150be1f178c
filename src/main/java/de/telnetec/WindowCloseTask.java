/*
 * Runnable that disposes the window's frame. When closeWindow is set, it queues a job that
 * disposes the dispatcher and may exit the application.
 */
package de.telnetec;

import app.ui.Job;

import de.telnetec.controls.ApplicationWindow;

final class WindowCloseTask implements Runnable {

	final ApplicationWindow view;
	final Application application;

	private boolean closeWindow;

	WindowCloseTask(Application application, ApplicationWindow view, boolean closeWindow) {
		this.application = application;
		this.view = view;
		this.closeWindow = closeWindow;
	}
	
	@Override
	public final void run() {	
		view.getFrame().dispose();

		if (this.closeWindow) {
			Application.commandQueue.enqueue((Job) new ViewPortShutdownTask(this));
		}
	}

}

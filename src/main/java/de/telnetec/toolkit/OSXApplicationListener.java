/*
 * Hooks the application into macOS application events: About and open-file requests are queued as
 * jobs on the command queue rather than run in the callback, and a quit request closes all
 * windows.
 */
package de.telnetec.toolkit;

import app.ui.Job;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import de.telnetec.proguard.API;

@API
class OSXApplicationListener implements ApplicationListener {

	@API
	static void registerMacOSXApplication() {
		com.apple.eawt.Application.getApplication().addAboutMenuItem();
		com.apple.eawt.Application.getApplication().addApplicationListener(new OSXApplicationListener());
	}

	@Override
	public void handleAbout(final ApplicationEvent event) {
		final AboutAction action = new AboutAction(this);
		// Marking the event handled keeps the platform from showing its default About dialog.
		event.setHandled(true);
		de.telnetec.Application.commandQueue.enqueue((Job) action);
	}

	@Override
	public void handleOpenApplication(final ApplicationEvent event) {
	}

	@Override
	public void handleOpenFile(final ApplicationEvent event) {
		final OsxOpenFileAction action = new OsxOpenFileAction(this, event);
		de.telnetec.Application.commandQueue.enqueue(action);
	}

	@Override
	public void handlePreferences(final ApplicationEvent event) {
	}

	@Override
	public void handlePrintFile(final ApplicationEvent event) {
	}

	@Override
	public void handleQuit(final ApplicationEvent event) {
		// Left unhandled so the platform does not quit on its own; the windows are closed through
		// the application instead.
		event.setHandled(false);
		de.telnetec.Application.getInstance().closeAllWindows();
	}

	@Override
	public void handleReOpenApplication(final ApplicationEvent event) {
	}

}

/*
 * Handles a macOS open-file event as a job: if a window already shows the file it is raised,
 * otherwise the file is loaded.
 */
package de.telnetec.toolkit;

import com.apple.eawt.ApplicationEvent;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;

import java.io.File;

final class OsxOpenFileAction extends BaseJob {
	private ApplicationEvent event;
	OsxOpenFileAction(final OSXApplicationListener osxApplicationListener, ApplicationEvent applicationEvent) {
		this.event = applicationEvent;
	}
	@Override
	public final void execute2() {
		Application app = Application.getInstance();
		System.out.println("application = "  +app);
		// wait until the application has been created
		while (app == null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				System.err.println(e);
			}
			app = Application.getInstance();
		}
		System.out.println("application = " + app);


		final ApplicationWindow af = app.findFrameByPath(event.getFilename());
		if (af != null) {
			af.getFrame().toFront();
			return;
		}
		Application.loadFile(new File(event.getFilename()));
	}
}

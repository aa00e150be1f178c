/*
 * Opens a file by path as a job: if a window already shows that path it is brought to the front,
 * otherwise the application loads the file.
 */
package de.telnetec.toolkit;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;

import java.io.File;

final class OpenFileAction extends BaseJob {

	private String path;

	OpenFileAction(OSXApplicationListener osxApplicationListener, String path) {
		this.path = path;
	}

	@Override
	public final void execute2() {

		final Application app = Application.getInstance();
		
		final ApplicationWindow af = app.findFrameByPath(path);
		if (af != null) {
			af.getFrame().toFront();
			return;
		}

		Application.loadFile(new File(path));

	}
}

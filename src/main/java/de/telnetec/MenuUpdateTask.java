package de.telnetec;

import de.telnetec.controls.ApplicationWindow;

/**
 * Rebuilds the menu bar of a window on the event thread.
 */
final class MenuUpdateTask implements Runnable {

	private final ApplicationWindow window;
	private final boolean permitRedraw;

	MenuUpdateTask(Application application, ApplicationWindow window, boolean permitRedraw) {
		this.window = window;
		this.permitRedraw = permitRedraw;
	}

	@Override
	public final void run() {
		Application.updateMenu(window, window.getFrame(), permitRedraw);
	}
}

package de.telnetec.controls;

import de.telnetec.CindyApplet;

/**
 * Ties a view to the applet that shows it.
 */
public final class AppletLink {

	private final CindyApplet applet;

	public AppletLink(CindyApplet applet) {
		this.applet = applet;
	}

	public CindyApplet getApplet() {
		return applet;
	}
}

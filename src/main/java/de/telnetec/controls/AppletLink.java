package de.telnetec.controls;

import de.telnetec.CindyApplet;

import java.awt.Dimension;
import java.net.URL;

/**
 * Ties a view to the applet that shows it; the view reads its settings from the applet's
 * parameters.
 */
public final class AppletLink implements AttributeMap {

	private final CindyApplet applet;

	public AppletLink(CindyApplet applet) {
		this.applet = applet;
	}

	public CindyApplet getApplet() {
		return applet;
	}

	@Override
	public String getParameter(String name) {
		return applet.getParameter(name);
	}

	@Override
	public Dimension getSize() {
		return applet.getSize();
	}

	@Override
	public URL getCodeBase() {
		return applet.getCodeBase();
	}
}

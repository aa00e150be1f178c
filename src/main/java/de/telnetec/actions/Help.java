/*
 * Opens the help page for the current mode in a browser. The help root from the messages is
 * stripped of leading slashes and resolved against the install directory. Its last path segment is
 * kept as rest, and the mode's class name and rest build the final URL.
 */
package de.telnetec.actions;

import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.Messages;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

@Application
public class Help extends CindyAction {

	private static final Logger logger = Logger.getLogger("de.telnetec.actions.Help");

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {

		File installdir = de.telnetec.Application.getInstallDir();


		String base = Messages.getString("root.help");

		while (base.startsWith("/")) {
			base = base.substring(1);
		}

		// "doc/help/index.html" gives rest "index.html". With no slash, lastIndexOf returns -1 and
		// rest is the whole string.
		String rest = base.substring(base.lastIndexOf("/") + 1);

		logger.debug("rest = " + rest);
		logger.debug("base = " + base);
		logger.debug("installdir = " + installdir);

		URL urlBase = null;

		try {
			// When this throws, urlBase stays null and is still handed to buildUrl below.
			urlBase = new URL(installdir.toURI().toURL(), base);
		} catch (MalformedURLException e) {
			logger.warn(e);
		}

		logger.debug("urlBase = " + urlBase);

		URL rel = null;
		try {
			rel = Messages.buildUrl(urlBase, this.port.getMode().getClassName(), rest);
			BrowserControl.openUrl(rel, this.port);
		} catch (MalformedURLException e1) {
			logger.warn(e1);
		}

		logger.debug("rel = " + rel);
	}
}

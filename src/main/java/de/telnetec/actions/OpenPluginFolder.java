/*
 * Opens the plugin directory with the desktop's default handler. When the Desktop API is
 * unsupported nothing happens. Otherwise the directory is created if needed and opened, and an
 * IOException is only printed.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

@Application
public class OpenPluginFolder extends CindyAction {

	static {
		Logger log = Logger.getLogger("de.telnetec.actions.OpenPluginFolder");

	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		File pluginDir = de.telnetec.Application.getPluginDir();

		// The check is made before getDesktop, which throws when the Desktop API is unsupported.
		if (!Desktop.isDesktopSupported())
			return;

		Desktop desktop = Desktop.getDesktop();
		// the folder exists once a plugin is installed; before that it is made empty
		pluginDir.mkdirs();
		try {
			// Opening fails with an IOException when no application is associated with the
			// directory.
			desktop.open(pluginDir);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

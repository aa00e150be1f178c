/*
 * Starts the graph-algorithm application: loads the "visage" user properties, answers the -version
 * and -id flags, and shows a centered splash while the application and its first port are set up.
 * It then queues creation of the default graph algorithm on the first window. Any exception during
 * startup is shown in an error dialog and ends the process with status -1.
 */
package de.telnetec.visage;

import de.telnetec.actions.CindyAction;
import de.telnetec.Version;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ObjectComparator;
import de.telnetec.toolkit.ResourceImages;

import app.ui.PortActionJob;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.Window;

import org.apache.log4j.Logger;

@Application
public class Visage {

	private static final Logger log = Logger.getLogger(Visage.class.getName());

	private Visage() {
	}

	@Application
	public static void main(final String[] args) {

		Preferences.loadUserProperties("visage");

		// The flags are only checked when exactly one argument is given; each prints and exits
		// before any window is created.
		if (args.length == 1) {
			if (args[0].equals("-version")) {
				System.out.println(Version.VERSION);
				System.exit(0);
			}

			if (args[0].equals("-id")) {
				System.out.println(Version.BUILD_ID);
				System.exit(0);
			}
		}

		// More than one argument only logs the usage text at debug level; startup continues.
		if (args.length > 1) {
			log.debug(Messages.getString("usage"));
		}

		try {
			final Toolkit toolkit = Toolkit.getDefaultToolkit();
			Dimension screenSize = toolkit.getScreenSize();

			final Window splash = new Window(ResourceImages.getMainFrame());
			splash.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			log.debug("setting splash bounds");

			boolean mac = Preferences.initialized;

			// Centers a 320x200 window: on a 1920x1080 screen it is placed at (800, 440).
			splash.setBounds((screenSize.width - 320) / 2,
					(screenSize.height - 200) / 2, 320, 200);
			splash.setLayout(new GridLayout(1, 1));

			log.debug("getting image");

			splash.add(ComponentFactory.createImageLabel(
					"visage.png"));

			log.debug("splash visible");

			splash.setVisible(true);

			ObjectComparator.initialize();

			de.telnetec.Application.launch();
			Dispatcher dispatcher = de.telnetec.Application.getInstance().createPort();
			// The graph tools from the start: until an algorithm is in place they offer the
			// chooser, also after it was cancelled or a plugin failed to load.
			dispatcher.setToolbar("top", "graphalgorithm", false);
			de.telnetec.Application.getInstance().refreshMenus();
			// The splash is dropped only after the port, toolbar and menus exist.
			splash.dispose();

			// With the empty default the action name becomes "actions.CreateGraphAlgorithm()".
			String defaultAlgorithm = Preferences.getProperty(
					"visage.defaultAlgorithm", "");

			CindyAction action = dispatcher.modeFactory.getAction("actions.CreateGraphAlgorithm"
					+ "(" + defaultAlgorithm + ")");

			ViewPort vp = dispatcher.ports.getWindow(0);

			// Runs through the command queue rather than directly, against window 0 of the
			// dispatcher's ports.
			de.telnetec.Application.commandQueue.enqueue(PortActionJob.create(
					action, vp, false, dispatcher));

		} catch (Exception e) {
			MessageDialog.showErrorDialog(e, true, null);
			System.exit(-1);
		}
	}
}

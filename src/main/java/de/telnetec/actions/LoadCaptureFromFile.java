/*
 * Replays a recorded capture: the user picks a .cap file, and a CaptureRunner is created and
 * loaded with it. startCapture then docks its controls and runs it on a new thread. A missing file
 * or a read error is logged, and the action stops before anything is docked.
 */
package de.telnetec.actions;

import de.telnetec.comm.CaptureRunner;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.controls.InspectorControl;
import de.telnetec.ports.PortManager;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

@Application
public class LoadCaptureFromFile extends CindyAction {

	private Logger logger = Logger.getLogger("de.telnetec.actions.LoadCaptureFromFile");

	@Override
	public final void execute(final ViewPort port, boolean shiftdown) {

		File f;

		if ((f = ExerciseFiles.chooseLoadFile(".cap")) == null)
			return;

		try {
			// load the capture file first
			CaptureRunner run;
			run = new CaptureRunner(this.port, port, 10, 1500);
			run.loadCapture(port, CaptureRunner.openCaptureFile(f));
			// Reached only when loading succeeded, so controls never appear for a capture that
			// failed to load.
			startCapture(run, this.port.ports);

		} catch (FileNotFoundException e) {
			logger.warn("couldn't open capture file");
			return;
		} catch (IOException ex) {

			logger.error("error reading file", ex);
		} catch (IllegalArgumentException ex) {

			logger.error("error reading file", ex);
		} catch (NoSuchElementException ex) {

			logger.error("error reading file", ex);

		}

	}

	/**
	 * The four controls from the last startCapture call; each call replaces the array.
	 */
	static InspectorControl[] captureListeners;

	public static void startCapture(CaptureRunner run, PortManager portManager) {

		CaptureStartListener start = new CaptureStartListener(run);

		CaptureMoveListener record = new CaptureMoveListener(run);
		StopButtonSpec stopButton = new StopButtonSpec(portManager);
		CaptureClickListener clickSpec = new CaptureClickListener(run);

		portManager.addDockable(start);
		portManager.addDockable(record);
		portManager.addDockable(stopButton);
		portManager.addDockable(clickSpec);
		// The array keeps the same order the dockables were added in.
		captureListeners = new InspectorControl[]{start, record, stopButton, clickSpec};

		// The runner gets its own thread, so the caller returns at once; no reference to the
		// thread is kept.
		Thread t = new Thread(run);
		t.start();
	}

}

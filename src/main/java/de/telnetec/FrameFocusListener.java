/*
 * Window listener that tracks which application frame is active and queues jobs that activate or
 * clear the active window. Closing a frame is handed to the application.
 */
package de.telnetec;

import app.ui.Job;

import de.telnetec.controls.ApplicationWindow;
import de.telnetec.controls.PortFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameFocusListener extends WindowAdapter {
	
	final Application application;

	FrameFocusListener(Application application) {
		this.application = application;
	}
	
	@Override
	public final void windowActivated(WindowEvent evt) {
		PortFrame frame = (PortFrame) evt.getWindow();

		ApplicationWindow window = application.windows.get(frame);

		// Frames missing from the windows map are ignored, so activeFrame and the queue stay
		// unchanged.
		if (window != null) {
			application.activeFrame = window;
			Application.commandQueue.enqueue((Job) new ActivateViewTask(this, window));
		}
	}

	@Override
	public final void windowDeactivated(WindowEvent evt) {
		// No deactivation job is queued while Application.dialogOpen is true, so opening a dialog
		// keeps the current window active.
		if (evt.getOppositeWindow() == null) {
			// focus went to no other window of this application
			if (Application.dialogOpen == false) {
				Application.commandQueue.enqueue((Job) new DeactivateViewTask(this));
			}
		}
	}

	@Override
	public final void windowClosing(WindowEvent e) {
		Object o = e.getSource();
		application.closeFrameOfWindow((PortFrame) o);
	}

	@Override
	public final void windowLostFocus(WindowEvent evt) {
	}

	@Override
	public final void windowGainedFocus(WindowEvent evt) {
		// Gaining focus runs the same lookup and activation job as windowActivated.
		windowActivated(evt);
	}
	
}

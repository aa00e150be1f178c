/*
 * Holds a dispatcher's current mode and turns each setValue into queued work: first a
 * ModeChangeJob that exits the old mode and enters the new one, then a script task that repaints.
 * A synchronized flag stops two callers from enqueueing switches at once; a caller that finds the
 * flag taken is logged and ignored.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.api.ScriptStringTask;
import de.telnetec.controls.MessageDialog;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;

import org.apache.log4j.Logger;

/**
 * A state holder for the current mode that switches modes through the command queue.
 */
public final class ObservableMode extends StateHolder {

	private static Logger	LOG	= Logger.getLogger("toolkit.ObservableMode");
	Dispatcher				port;
	private boolean			unlocked	= true;

	public ObservableMode(final String name, final boolean notify, final Dispatcher port) {
		super(name, true);
		this.port = port;
	}

	synchronized private boolean acquireLock() {
		if (unlocked) {
			unlocked = false;
			return true;
		}
		return false;
	}

	synchronized private void releaseLock() {
		unlocked = true;
	}

	/**
	 * Switches to the given mode unless another mode switch is in progress.
	 */
	@Override
	public final void setValue(final Object newValue) {
		try {
			LOG.debug("------> old mode:" + port.getMode().getClassName());
			LOG.debug("------> new mode:" + ((BaseMode) newValue).getClassName());
		} catch (Exception ex) {
			LOG.debug("setValue(mode) ex:" + ex.toString());
		}
		if (newValue == null) {
			return;
		}
		Preferences.isRestricted();
		try {
			boolean locked = false;
			if ((locked = acquireLock())) {
				// this.value is read before super.setValue replaces it, so the job receives the
				// previous mode; swapping these lines would make the job exit the very mode it
				// enters.
				Application.commandQueue.enqueue(new ModeChangeJob(this, (BaseMode) newValue, (BaseMode) this.value));
				super.setValue(newValue);
				// The lock covers only enqueueing and storing the value, not the later run of the
				// job on the queue.
				releaseLock();
	
				LOG.debug("-----------> request repaint after mode change...");
	
				Application.commandQueue.enqueue(new ScriptStringTask("repaint();", port, port.getActivePort(), "repaint-job"));
			} else {
				LOG.warn("warning: could not obtain mode switch lock, not switching to: " + newValue);
				if (LOG.isDebugEnabled()) {
					LOG.debug("stack trace:", new Exception());
				}
			}
		} catch (final Exception ex) {
			// If an exception occurs, the lock is released so that later switches are not blocked.
			MessageDialog.showErrorDialog(ex, false, port);
			releaseLock();
		}
	}
}

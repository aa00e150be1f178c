package de.telnetec;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CinderellaEventListener;

/**
 * Writes every application event to the "capture" log.
 */
final class LogCaptureListener implements CinderellaEventListener {

	LogCaptureListener(StartupTask task) {
	}

	@Override
	public final void handleEvent(CinderellaEvent event) {
		Cindy.captureLog.debug(event);
	}
}

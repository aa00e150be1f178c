/*
 * Has the wrapped listener send releases for every key it still holds when the windows change;
 * other notifications are ignored.
 */
package de.telnetec.ports;

import de.telnetec.controls.ApplicationWindow;

final class KeyReleaseListener implements ControlListener {
	private final GenericListener listener;

	public KeyReleaseListener(final GenericListener finalListener) {
		this.listener = finalListener;
	}

	@Override
	public final void activeWindowChanged(final ApplicationWindow c) {
	}

	@Override
	public final void clearControls() {
	}

	@Override
	public final void windowsChanged(final ApplicationWindow c) {
		listener.releaseKeys();
	}
}

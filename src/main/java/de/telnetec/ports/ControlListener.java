package de.telnetec.ports;

import de.telnetec.controls.ApplicationWindow;

/**
 * Notified when the active window changes or is cleared, when a window closes and when the
 * listener is registered or unregistered.
 */
public interface ControlListener {
	public abstract void windowsChanged(ApplicationWindow window);

	public abstract void clearControls();

	public abstract void activeWindowChanged(ApplicationWindow window);
}

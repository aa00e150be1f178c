package de.telnetec.ports;

import de.telnetec.controls.ApplicationWindow;

/**
 * Notified when a control is added or removed and when all are cleared.
 */
public interface ControlListener {
	public abstract void removeControl(ApplicationWindow window);

	public abstract void clearControls();

	public abstract void addControl(ApplicationWindow window);
}

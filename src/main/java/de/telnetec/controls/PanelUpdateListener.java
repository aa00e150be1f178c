package de.telnetec.controls;

import de.telnetec.ports.ControlListener;
import de.telnetec.toolkit.ColorTable;

/**
 * Only windowsChanged acts. A change of the active window or clearing the controls leaves the
 * panel as it is.
 */
final class PanelUpdateListener implements ControlListener {
	
	private ControlsPanel panel;
	
	PanelUpdateListener(ControlsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void activeWindowChanged(ApplicationWindow external) {
	}

	@Override
	public final void clearControls() {		
	}

	@Override
	public final void windowsChanged(ApplicationWindow prev) {
		if (prev == null) return;
		ColorTable update = prev.getViewPort().viewSettings;
		// The panel is rebuilt only when the color table is a different object.
		if (this.panel.target != update) {
			this.panel.target = update;
			this.panel.rebuild();
		}
	}
}

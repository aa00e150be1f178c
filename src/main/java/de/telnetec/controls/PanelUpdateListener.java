package de.telnetec.controls;

import de.telnetec.ports.ControlListener;
import de.telnetec.toolkit.ColorTable;

/**
 * Only removeControl acts. Adding or clearing controls leaves the panel as it is.
 */
final class PanelUpdateListener implements ControlListener {
	
	private ControlsPanel panel;
	
	PanelUpdateListener(ControlsPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void addControl(ApplicationWindow external) {
	}

	@Override
	public final void clearControls() {		
	}

	@Override
	public final void removeControl(ApplicationWindow prev) {
		if (prev == null) return;
		ColorTable update = prev.getViewPort().viewSettings;
		// The panel is rebuilt only when the color table is a different object.
		if (this.panel.target != update) {
			this.panel.target = update;
			this.panel.rebuild();
		}
	}
}

/*
 * Writes window bounds to the preferences from one shared listener. Move and resize events both go
 * to the same store step, which writes only for components that implement PersistentWindow, are
 * showing and give a non-null key.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Preferences;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Stores the bounds of a persistent window in the preferences whenever it moves or changes size.
 */
public final class WindowBoundsListener extends ComponentAdapter {

	private static final WindowBoundsListener instance = new WindowBoundsListener();

	private WindowBoundsListener() {
	}

	public static WindowBoundsListener getInstance() {
		return instance;
	}

	@Override
	public void componentMoved(ComponentEvent e) {
		store(e.getComponent());
	}

	@Override
	public void componentResized(ComponentEvent e) {
		store(e.getComponent());
	}

	private static void store(Component c) {
		// Events from a window that is not showing are ignored, so its stored bounds stay as they
		// were.
		if (c instanceof PersistentWindow && c.isShowing()) {
			String key = ((PersistentWindow) c).getBoundsKey();
			if (key != null) {
				Preferences.setRectangle(key, c.getBounds());
			}
		}
	}
}

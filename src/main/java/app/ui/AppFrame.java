/*
 * JFrame whose bounds are keyed by title and restored from Preferences on construction, with
 * WindowBoundsListener attached.
 */
package app.ui;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.PersistentWindow;
import de.telnetec.toolkit.WindowBoundsListener;

import javax.swing.JFrame;

public final class AppFrame extends JFrame implements PersistentWindow {
	private String title;

	public AppFrame(String label, String title) {
		super(label);
		this.title = title;
		addComponentListener(WindowBoundsListener.getInstance());
		// Runs after the listener is added and the title is set, so getBoundsKey already returns
		// the key.
		Preferences.restoreWindowBounds(
				this, true);
	}

	public final String getBoundsKey() {
		return title;
	}
}

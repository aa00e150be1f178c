/*
 * Swing dialog that takes its initial bounds from Preferences under its title, or packs itself
 * when none are stored, and whose content pane defaults to a ConstraintLayout. The title doubles
 * as the key that WindowBoundsListener uses through getBoundsKey, and the layout orientation
 * follows the Messages locale.
 */
package app.ui;

import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.PersistentWindow;
import de.telnetec.toolkit.ToolkitComponent;
import de.telnetec.toolkit.WindowBoundsListener;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;

public final class AppDialog extends JDialog implements PersistentWindow {
	private String title = null;

	public final void removeAll() {
		getContentPane().removeAll();
	}

	public AppDialog(Frame frame, String title) {
		super(frame);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new ConstraintLayout());
		this.title = title;
		// A null title skips both the restore and pack(), so the dialog keeps the default size.
		if (this.title != null) {
			Rectangle r = Preferences
					.getRectangle(this.title);
			if (r != null) {
				// keep the stored bounds on the screen
				Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
				// Size is clamped before position because the position fixes below use the clamped
				// width and height. For example, on a 1920x1080 screen, width 800 and x 2000
				// become x 1120.
				if (r.width > ds.width)
					r.width = ds.width;
				if (r.height > ds.height)
					r.height = ds.height;
				if (r.x > ds.width)
					r.x = ds.width - r.width;
				if (r.y > ds.height)
					r.y = ds.height - r.height;
				setBounds(r);
			} else
				pack();

		}
		// Added after the initial setBounds, so the restore itself is not reported to the
		// listener.
		addComponentListener(WindowBoundsListener.getInstance());
		applyComponentOrientation(ComponentOrientation.getOrientation(Messages
				.getLocale()));

	}

	public final void setContentLayout(LayoutManager lm) {
		getContentPane().setLayout(lm);
	}

	/**
	 * Returns the title given to the constructor, which is also the Preferences key read there.
	 */
	public final String getBoundsKey() {
		return title;
	}

	public final void addToContent(java.lang.String s, ToolkitComponent c) {
		getContentPane().add(s, (Component) c);
	}
}

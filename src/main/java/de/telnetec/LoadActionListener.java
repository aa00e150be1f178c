package de.telnetec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.AccessController;

/**
 * Runs the file choosing and loading with the widget's own rights, since the host calls in
 * from its code.
 */
final class LoadActionListener implements ActionListener {

	final LoadMenuItem menuItem;

	LoadActionListener(LoadMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	@SuppressWarnings("removal")
	public final void actionPerformed(ActionEvent e) {
		AccessController.doPrivileged(new OpenWidgetAction(this));
	}
}

/*
 * Action listener for the publish dialog's cancel button: it still applies the fields and saves
 * the current provider's settings, but then only hides the dialog without running the provider.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class PublishCancelListener
implements ActionListener {

	private final JDialog dialog;

	private Publish publish;

	public PublishCancelListener(Publish publish, final JDialog dialog) {
		this.publish = publish;
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		Publish.applyFields(this.publish);
		this.publish.provider.saveSettings();
		this.dialog.setVisible(false);
	}
}

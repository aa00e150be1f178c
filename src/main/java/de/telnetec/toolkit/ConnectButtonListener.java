package de.telnetec.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK takes the typed address as the dialog's selection; cancel leaves none. Either closes the
 * dialog.
 */
final class ConnectButtonListener implements ActionListener {

	private final RendezvousConnectDialog dialog;

	private final Object cancelButton;

	ConnectButtonListener(RendezvousConnectDialog dialog, Object cancelButton) {
		this.dialog = dialog;
		this.cancelButton = cancelButton;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == cancelButton)
			dialog.selection = null;
		else
			dialog.selection = dialog.address.getText();
		dialog.dialog.setVisible(false);
		dialog.dialog.dispose();
	}
}

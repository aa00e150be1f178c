/*
 * Dismisses the make-button dialog when cancel is pressed, keeping only the dialog reference it
 * needs.
 */
package de.telnetec.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Closes the make-button dialog without making a button.
 */
final class CancelButtonListener implements ActionListener {

    private final JDialog dialog;

    CancelButtonListener(final MakeButtonFromClipboard action, final JDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Disposing releases the dialog's window and nothing else happens, so no button is made.
        dialog.dispose();
    }
}

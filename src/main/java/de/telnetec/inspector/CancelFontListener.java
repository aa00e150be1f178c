/*
 * On cancel, writes the original family back into the shared choice slot and hides the dialog.
 */
package de.telnetec.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Closes the font dialog and restores the family it was opened with.
 */
final class CancelFontListener implements ActionListener {

    private final String[] choice;

    private final String original;

    private final JDialog dialog;

    CancelFontListener(final String[] choice, final String original, final JDialog dialog) {
        this.choice = choice;
        this.original = original;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // choice is a one-element array held by the caller, so writing slot 0 hands the restored
        // family back to whoever reads it after the dialog hides.
        choice[0] = original;
        dialog.setVisible(false);
    }
}

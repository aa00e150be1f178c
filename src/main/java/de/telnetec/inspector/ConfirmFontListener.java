/*
 * Closes the font dialog by hiding it. The family that counts as chosen is whatever the choice
 * array already holds; this listener does not write to that array.
 */
package de.telnetec.inspector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Closes the font dialog keeping the chosen family.
 */
final class ConfirmFontListener implements ActionListener {

    private final String[] choice;

    private final JDialog dialog;

    ConfirmFontListener(final String[] choice, final JDialog dialog) {
        this.choice = choice;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        dialog.setVisible(false);
    }
}

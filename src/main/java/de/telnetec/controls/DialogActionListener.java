package de.telnetec.controls;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a modal dialog when one of its buttons is pressed and keeps which one it was. Buttons
 * send "CMDnXX", and result becomes n.
 */
final class DialogActionListener implements ActionListener {

    private final Window dialog;

    /** The number of the pressed button; callers preset it for closing the window otherwise. */
    int result;

    DialogActionListener(final Window dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        String command = e.getActionCommand();
        if (command != null && command.startsWith("CMD") && command.endsWith("XX")) {
            result = Integer.parseInt(command.substring(3, command.length() - 2));
        }
        dialog.setVisible(false);
    }
}

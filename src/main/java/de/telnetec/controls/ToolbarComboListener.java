package de.telnetec.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Redraws the chooser's list of selected toolsets when another combination is chosen.
 */
final class ToolbarComboListener implements ActionListener {

    private final ToolbarChooser chooser;

    ToolbarComboListener(final ToolbarChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        chooser.list.repaint();
    }
}

package de.telnetec.api;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Clears the line marked under the mouse when the mouse leaves the pseudocode.
 */
final class PseudoCodeMouseListener extends MouseAdapter {

    private final PseudoCodeControl control;

    PseudoCodeMouseListener(PseudoCodeControl control) {
        this.control = control;
    }

    @Override
    public void mouseExited(MouseEvent e) {
        ((PseudoCodePanel) control.getView()).setHover(-1);
    }
}

/*
 * Turns the mouse height over the pseudocode panel into the index of the row it hovers.
 */
package de.telnetec.api;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Marks the pseudocode line under the mouse.
 */
final class PseudoCodeMouseMotionListener extends MouseMotionAdapter {

    private final PseudoCodeControl control;

    PseudoCodeMouseMotionListener(PseudoCodeControl control) {
        this.control = control;
    }

    /**
     * Removes the 2-pixel top inset and divides by 15: y = 40 gives 38 / 15 = 2, the third row.
     * Integer division makes y = 0 or 1 give row 0.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        ((PseudoCodePanel) control.getView()).setHover((e.getY() - 2) / PseudoCodePanel.LINE_H);
    }
}

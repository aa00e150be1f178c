package de.telnetec.api.visage;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Highlights the entry of the ElementStack view under the mouse.
 */
final class ElementStackMouseMotionListener extends MouseMotionAdapter {

    private final ElementStackInspector inspector;

    ElementStackMouseMotionListener(ElementStackInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        ((ListPanel) inspector.getView()).setHover(e.getPoint());
    }
}

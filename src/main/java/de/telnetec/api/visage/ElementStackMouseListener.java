package de.telnetec.api.visage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on an entry of the ElementStack view flashes its element; leaving the view clears the
 * highlight.
 */
final class ElementStackMouseListener extends MouseAdapter {

    private final ElementStackInspector inspector;

    ElementStackMouseListener(ElementStackInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        ElementStack.flash(((ListPanel) inspector.getView()).entryAt(e.getPoint()));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        ((ListPanel) inspector.getView()).setHover(null);
    }
}

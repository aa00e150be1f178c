package de.telnetec.api.visage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on an entry of the VertexQueue view flashes its element; leaving the view clears the
 * highlight.
 */
final class VertexQueueMouseListener extends MouseAdapter {

    private final VertexQueueInspector inspector;

    VertexQueueMouseListener(VertexQueueInspector inspector) {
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

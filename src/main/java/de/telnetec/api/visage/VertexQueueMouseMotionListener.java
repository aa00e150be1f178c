package de.telnetec.api.visage;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Highlights the entry of the VertexQueue view under the mouse.
 */
final class VertexQueueMouseMotionListener extends MouseMotionAdapter {

    private final VertexQueueInspector inspector;

    VertexQueueMouseMotionListener(VertexQueueInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        ((ListPanel) inspector.getView()).setHover(e.getPoint());
    }
}

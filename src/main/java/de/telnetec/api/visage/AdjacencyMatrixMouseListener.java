package de.telnetec.api.visage;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a cell of the adjacency matrix adds or removes the edge between the row's and the
 * column's vertex; leaving the matrix clears the highlight.
 */
final class AdjacencyMatrixMouseListener extends MouseAdapter {

    private final AdjacencyMatrixInspector inspector;

    AdjacencyMatrixMouseListener(AdjacencyMatrixInspector inspector) {
        this.inspector = inspector;
    }

    /** The view hands an overlay its presses and releases (ViewPort.overlayReleased), no clicks. */
    @Override
    public void mouseReleased(MouseEvent e) {
        AdjacencyMatrix matrix = inspector.matrix;
        matrix.handleClick(matrix.document, e.getX(), e.getY());
    }

    @Override
    public void mouseExited(MouseEvent e) {
        AdjacencyMatrix matrix = inspector.matrix;
        matrix.mouseX = -1;
        matrix.mouseY = -1;
        ((AdjacencyMatrixPanel) inspector.getView()).repaint();
    }
}

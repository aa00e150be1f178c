/*
 * Tracks the mouse over the adjacency matrix view, storing its pixel position and the cell under
 * it in the shared AdjacencyMatrix, then repaints the panel.
 */
package de.telnetec.api.visage;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Marks the mouse position and highlights the cell under it.
 */
final class AdjacencyMatrixMouseMotionListener extends MouseMotionAdapter {

    private final AdjacencyMatrixInspector inspector;

    AdjacencyMatrixMouseMotionListener(AdjacencyMatrixInspector inspector) {
        this.inspector = inspector;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        AdjacencyMatrix matrix = inspector.matrix;
        matrix.mouseX = e.getX();
        matrix.mouseY = e.getY();
        // With 12-pixel cells, x = 30 gives 30 / 12 - 1 = 1; the first band, x 0 to 11, gives -1.
        matrix.highlightCol = e.getX() / 12 - 1;
        matrix.highlightRow = e.getY() / 12 - 1;
        ((AdjacencyMatrixPanel) inspector.getView()).repaint();
    }
}

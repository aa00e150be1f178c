/*
 * Sizes and paints the adjacency matrix view. While the inspector is enabled, the view is a square
 * one pixel wider than the matrix height, filled with translucent white before the matrix paints
 * itself. When disabled, it takes no space and paints nothing.
 */
package de.telnetec.api.visage;

import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * The view of an AdjacencyMatrix: the matrix paints itself into a square of 12-pixel cells.
 */
final class AdjacencyMatrixPanel extends JComponent implements ToolkitComponent {

    private static final long serialVersionUID = 1L;

    private static final Color BACKGROUND = new Color(255, 255, 255, 200);

    private final AdjacencyMatrixInspector inspector;

    AdjacencyMatrixPanel(AdjacencyMatrixInspector inspector) {
        this.inspector = inspector;
        // Not opaque, so whatever lies beneath shows through the translucent background.
        setOpaque(false);
    }

    @Override
    public Dimension getPreferredSize() {
        if (!inspector.enabled) {
            return new Dimension(0, 0);
        }
        int size = inspector.matrix.getHeight() + 1;
        return new Dimension(size, size);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!inspector.enabled) {
            return;
        }
        int size = inspector.matrix.getHeight();
        g.setColor(BACKGROUND);
        g.fillRect(0, 0, size, size);
        inspector.matrix.paint((Graphics2D) g);
    }
}

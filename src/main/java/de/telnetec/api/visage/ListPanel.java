/*
 * Lays out the subclass's entries() in fixed 40 by 16 pixel cells, stacked down a column or along
 * a row. The same cell arithmetic serves both painting and hit-testing, so mouse listeners map a
 * point to an entry with entryAt and mark it with setHover. When isShown() is false, the panel
 * takes no space and paints nothing.
 */
package de.telnetec.api.visage;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Paints the entries of a stack or queue as a column or a row of labelled cells; the entry under
 * the mouse is highlighted.
 */
abstract class ListPanel extends JComponent implements ToolkitComponent {

    private static final long serialVersionUID = 1L;

    static final int CELL_W = 40, CELL_H = 16;

    private static final Color BACKGROUND = new Color(255, 255, 255, 200);

    private static final Color HOVER = new Color(255, 255, 0, 160);

    private final boolean horizontal;

    private int hover = -1;

    ListPanel(boolean horizontal) {
        this.horizontal = horizontal;
        setOpaque(false);
    }

    abstract Object[] entries();

    abstract boolean isShown();

    @Override
    public Dimension getPreferredSize() {
        if (!isShown()) {
            return new Dimension(0, 0);
        }
        // An empty list still reserves one cell. The extra pixel fits the right and bottom edge of
        // drawRect, which spans width plus one. Three vertical entries give 41 by 49.
        int n = Math.max(1, entries().length);
        return horizontal ? new Dimension(n * CELL_W + 1, CELL_H + 1)
                : new Dimension(CELL_W + 1, n * CELL_H + 1);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (!isShown()) {
            return;
        }
        Object[] entries = entries();
        g.setFont(AlgorithmUtil.textFont);
        for (int i = 0; i < entries.length; i++) {
            int x = horizontal ? i * CELL_W : 0;
            int y = horizontal ? 0 : i * CELL_H;
            g.setColor(i == hover ? HOVER : BACKGROUND);
            g.fillRect(x, y, CELL_W, CELL_H);
            g.setColor(Color.black);
            g.drawRect(x, y, CELL_W, CELL_H);
            g.drawString(ElementStack.labelOf(entries[i]), x + 3, y + CELL_H - 4);
        }
    }

    /** The entry at the point, or null. */
    final Object entryAt(Point p) {
        int i = indexAt(p);
        Object[] entries = entries();
        return i >= 0 && i < entries.length ? entries[i] : null;
    }

    private int indexAt(Point p) {
        if (p.x < 0 || p.y < 0) {
            // Without this check, integer division would round a small negative coordinate to cell
            // 0.
            return -1;
        }
        if (horizontal) {
            // A horizontal point (85, 5) maps to 85 / 40 = 2; y up to 16 counts as inside,
            // matching the drawn border.
            return p.y <= CELL_H ? p.x / CELL_W : -1;
        }
        return p.x <= CELL_W ? p.y / CELL_H : -1;
    }

    final void setHover(Point p) {
        int i = p == null ? -1 : indexAt(p);
        if (i != hover) {
            hover = i;
            repaint();
        }
    }
}

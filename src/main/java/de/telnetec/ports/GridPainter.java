/*
 * While the dock stack is dirty, outlines a column of one cell per page at the port's right edge
 * as a highlight; paint draws nothing.
 */
package de.telnetec.ports;

import java.awt.Color;
import java.awt.Graphics2D;

final class GridPainter implements HintPainter {
    private DockStack settings;

    GridPainter(DockStack dockStack) {
        this.settings = dockStack;
    }

    @Override
    public final void paintHighlight(Graphics2D g2, ViewPort port) {
        if (!settings.dirty) {
            return;
        }
        int xLine = port.getWidth() - 50 - 4 - 8;
        int xEnd = port.getWidth() - 4;
        int yEnd = 4 + 38 * settings.pages.size();
        g2.setColor(Color.black);
        g2.drawLine(xLine, 4, xLine, yEnd);
        g2.drawLine(xEnd, 4, xEnd, yEnd);
        // Pages+1 lines close the last cell; width 800 with 3 pages gives x 738 to 796 and y 4,
        // 42, 80 and 118.
        for (int i = 0; i <= settings.pages.size(); ++i) {
            int y = 4 + 38 * i;
            g2.drawLine(xLine, y, xEnd, y);
        }
    }

    @Override
    public final void paint(Graphics2D g2, ViewPort port) {
    }
}

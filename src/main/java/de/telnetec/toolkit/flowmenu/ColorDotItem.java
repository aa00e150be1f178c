/*
 * Menu entry drawn as a filled color dot of a fixed 20 by 20 size, taking its color from the
 * port's view settings table at the stored index. It is selectable and draws no highlight.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Graphics;

final class ColorDotItem implements MenuItemRenderer {

    private Dimension size;
    /**
     * Index into port.viewSettings.table, read each time the dot is painted.
     */
    private int colorIndex;
    
    public ColorDotItem(FlowMenuInspector inspector, int colorIndex) {
        size = new Dimension(20, 20);
        this.colorIndex = colorIndex;
    }

    @Override
    public final Dimension preferredSize() {
        return size;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }
    
    @Override
    public final void paintHighlight(Graphics g,
            double centerOrientation,
            int centerRadius,
            double totalOrientation,
            int centerX, int centerY) {
    }

    @Override
    public final void paintItem(ViewPort port, Graphics g, int x, int y) {
        g.setColor(port.viewSettings.table[colorIndex]);
        // The dot is drawn upward from y, so (x, y) is its lower left corner.
        g.fillOval(x, y - 20, 20, 20);
    }
}

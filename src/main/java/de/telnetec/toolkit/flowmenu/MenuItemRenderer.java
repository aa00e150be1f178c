/*
 * Custom drawing for a radial menu entry, supplying its size, its highlight and whether it can be
 * chosen.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Graphics;

public interface MenuItemRenderer {

    boolean isSelectable();

    Dimension preferredSize();

    void paintHighlight(Graphics g,
            double centerOrientation,
            int centerRadius,
            double totalOrientation,
            int centerX,
            int centerY);

    /**
     * Implementations in this package draw relative to (x, y) as the entry's lower left corner.
     */
    void paintItem(ViewPort port, Graphics g, int x, int y);

}

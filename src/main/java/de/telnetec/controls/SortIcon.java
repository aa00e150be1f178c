/*
 * Paints a filled triangle size pixels wide and size/2+1 high, in the component's foreground
 * colour, or in gray when there is no component.
 */
package de.telnetec.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The arrow in a sorted column's header: up for ascending, down for descending, smaller for keys
 * of lower priority.
 */
final class SortIcon implements Icon {

    private final boolean descending;

    private final int size;

    SortIcon(final boolean descending, final int size, final int priority) {
        this.descending = descending;
        // Each priority step shrinks the arrow by 2 pixels, never below 4: size 12 at priority 1
        // gives 10, and at priority 5 gives 4.
        this.size = Math.max(4, size - 2 * priority);
    }

    @Override
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        Color old = g.getColor();
        g.setColor(c == null ? Color.gray : c.getForeground());
        int[] xs = {x, x + size, x + size / 2};
        // Descending puts the flat edge at the top and the tip below; ascending is the reverse.
        int[] ys = descending ? new int[] {y, y, y + size / 2 + 1}
                : new int[] {y + size / 2 + 1, y + size / 2 + 1, y};
        g.fillPolygon(xs, ys, 3);
        g.setColor(old);
    }

    @Override
    public int getIconWidth() {
        return size;
    }

    @Override
    public int getIconHeight() {
        return size / 2 + 1;
    }
}

package de.telnetec.ports;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.geometry.PGElement;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The page button of a dockable element in the stack at the right edge of a view: a raised
 * 50 x 30 pixel box with the element's name. Its screen position comes from the element's dock
 * handler (the view's DockStack), which lays out one slot per page.
 */
final class PortButton extends PortElement {

    static final int WIDTH = 50;
    static final int HEIGHT = 30;

    PortButton(PGElement element, ViewPort owner) {
        super(element, owner);
    }

    @Override
    int kind() {
        return WIDTH;
    }

    /** Recomputes the position from the dock handler. */
    void updateLayout() {
        rebuild();
    }

    @Override
    public void paintDefault(Graphics2D g) {
        if (element == null) {
            return;
        }
        int x = (int) position.x;
        int y = (int) position.y;
        Color fill = element.isSelected() ? owner.viewSettings.table[22] : Color.lightGray;
        g.setColor(fill);
        g.fill3DRect(x, y, WIDTH, HEIGHT, true);
        String name = element.name == null ? "" : element.name;
        g.setFont(AlgorithmUtil.labelFont);
        FontMetrics fm = g.getFontMetrics();
        // The name is cut to fit the box.
        while (name.length() > 1 && fm.stringWidth(name) > WIDTH - 6) {
            name = name.substring(0, name.length() - 1);
        }
        g.setColor(Color.black);
        g.drawString(name, x + (WIDTH - fm.stringWidth(name)) / 2,
                y + (HEIGHT + fm.getAscent() - fm.getDescent()) / 2);
    }

    @Override
    public boolean hitTest(int x, int y) {
        return x >= position.x && x < position.x + WIDTH && y >= position.y && y < position.y + HEIGHT;
    }

    @Override
    public Rectangle getBounds2() {
        return new Rectangle((int) position.x, (int) position.y, WIDTH, HEIGHT);
    }
}

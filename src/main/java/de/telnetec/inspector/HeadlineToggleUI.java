package de.telnetec.inspector;

import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Draws a subgroup heading of the inspector: a triangle that points right when the subgroup is
 * collapsed and down when it is open, then the heading text.
 */
final class HeadlineToggleUI extends BasicToggleButtonUI {

    private static final int ARROW = 10;

    @Override
    public void installUI(final JComponent c) {
        super.installUI(c);
        ((AbstractButton) c).setContentAreaFilled(false);
        ((AbstractButton) c).setHorizontalAlignment(AbstractButton.LEFT);
        ((AbstractButton) c).setIconTextGap(ARROW + 4);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        AbstractButton b = (AbstractButton) c;
        int h = c.getHeight();
        int y = (h - ARROW) / 2;
        Polygon p = new Polygon();
        if (b.getModel().isSelected()) {
            p.addPoint(2, y);
            p.addPoint(2 + ARROW - 2, y + ARROW / 2);
            p.addPoint(2, y + ARROW);
        } else {
            p.addPoint(2, y + 1);
            p.addPoint(2 + ARROW, y + 1);
            p.addPoint(2 + ARROW / 2, y + ARROW - 1);
        }
        g.setColor(c.getForeground());
        g.fillPolygon(p);
        g.translate(ARROW + 4, 0);
        super.paint(g, c);
        g.translate(-ARROW - 4, 0);
    }
}

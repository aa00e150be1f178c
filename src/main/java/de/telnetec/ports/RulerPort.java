/*
 * Draws a small black ruler icon 6 pixels left of the label text and half an ascent above the row,
 * shifted by the scroll offset.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public class RulerPort extends LabelPort {
    private int labelX, labelY; // model coordinates

    public RulerPort(PGElement element, ViewPort owner) {
        super(element, owner);
    }

    /**
     * Final here, so subclasses of this non-final class keep the icon's placement and drawing.
     */
    @Override
    public final void rebuild() {
        super.rebuild();
        labelY = rowY - TextPort.ascent / 2;
        labelX = textX - 6;
    }

    @Override
    public final void paintBuffer(Graphics2D g2d) {
        super.paintBuffer(g2d);
        // A 12-pixel baseline, 4-pixel end ticks at 0 and 12, and 2-pixel ticks at 3, 6 and 9.
        g2d.setColor(owner.viewSettings.black);
        g2d.drawLine(labelX + scrollX, labelY + scrollY, labelX + scrollX + 12,
                labelY + scrollY);
        g2d.drawLine(labelX + scrollX, labelY + scrollY - 2, labelX + scrollX,
                labelY + scrollY + 2);
        g2d.drawLine(labelX + scrollX + 12, labelY + scrollY - 2, labelX
                + scrollX + 12, labelY + scrollY + 2);
        g2d.drawLine(labelX + scrollX + 3, labelY + scrollY - 1, labelX
                + scrollX + 3, labelY + scrollY + 1);
        g2d.drawLine(labelX + scrollX + 6, labelY + scrollY - 1, labelX
                + scrollX + 6, labelY + scrollY + 1);
        g2d.drawLine(labelX + scrollX + 9, labelY + scrollY - 1, labelX
                + scrollX + 9, labelY + scrollY + 1);
    }
}

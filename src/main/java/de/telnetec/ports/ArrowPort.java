/*
 * Adds an arrow icon to a label row in the view's highlight color, with its tip 5 pixels left of
 * the text and half an ascent above the row, shifted by the scroll offset.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class ArrowPort extends LabelPort {
    private int labelX, labelY; // model coordinates

    public ArrowPort(PGElement element, ViewPort owner) {
        super(element, owner);
    }

    @Override
    public final void rebuild() {
        super.rebuild();
        labelY = rowY - TextPort.ascent / 2;
        labelX = textX - 5;
    }

    @Override
    public final void paintBuffer(Graphics2D g2d) {
        super.paintBuffer(g2d);
        g2d.setColor(owner.viewSettings.highlight);
        // Two 10-pixel strokes fan out right to ±4 pixels, and the arcs span 50 degrees either
        // side of the rightward axis on a 16-pixel circle.
        g2d.drawLine(labelX + scrollX, labelY + scrollY, labelX + scrollX + 10,
                labelY + scrollY + 4);
        g2d.drawLine(labelX + scrollX, labelY + scrollY, labelX + scrollX + 10,
                labelY + scrollY - 4);
        g2d.drawArc(labelX + scrollX - 8, labelY + scrollY - 8, 16, 16, 0, 50);
        g2d.drawArc(labelX + scrollX - 8, labelY + scrollY - 8, 16, 16, 0, -50);
    }
}

/*
 * Draws a filled arrow icon 5 pixels left of the label text and half an ascent above the row,
 * shifted by the scroll offset. It paints in layers: two 30-degree wedges of a 16-pixel circle in
 * the faded element color, then two black 10-pixel strokes fanning to ±4 pixels, then 50-degree
 * outline arcs in the faded color on top.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class FilledArrowPort extends LabelPort {
    private int labelX, labelY; // model coordinates

    public FilledArrowPort(PGElement element, ViewPort owner) {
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
        g2d.setColor(getFadedElementColor());
        g2d.fillArc(labelX + scrollX - 8, labelY + scrollY - 8, 16, 16, 0, 30);
        g2d.fillArc(labelX + scrollX - 8, labelY + scrollY - 8, 16, 16, 0, -30);

        g2d.setColor(owner.viewSettings.black);
        g2d.drawLine(labelX + scrollX, labelY + scrollY, labelX + scrollX + 10,
                labelY + scrollY + 4);
        g2d.drawLine(labelX + scrollX, labelY + scrollY, labelX + scrollX + 10,
                labelY + scrollY - 4);

        g2d.setColor(getFadedElementColor());
        g2d.drawArc(labelX + scrollX - 8, labelY + scrollY - 8, 16, 16, 0, 50);
        g2d.drawArc(labelX + scrollX - 8, labelY + scrollY - 8, 16, 16, 0, -50);
    }
}

/*
 * Draws a filled and outlined dot beside a flat element's row in the text list, sized from the
 * element's line thickness.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import java.awt.Graphics2D;

public final class DotPort extends LabelPort
{
    private int diameter;
    private int centerX;
    private int centerY;

    public DotPort(PGElement pgelement, ViewPort viewport)
    {
        super(pgelement, viewport);
    }

    @Override
    public final void rebuild()
    {
        super.rebuild();
        // Thickness is truncated, capped at 5 and used first as a radius to place the box, then
        // doubled into a width. Example: thickness 3.7 gives radius 3, box corner (textX - 3, rowY
        // - 3 - ascent/2) and width 6, centred on textX.
        diameter = (int)((PGFlat)super.element).appearance.thickness;
        diameter = diameter <= 5 ? diameter : 5;
        centerX = textX - diameter;
        centerY = rowY - diameter - TextPort.ascent / 2;
        diameter <<= 1;
    }

    @Override
    public final void paintBuffer(Graphics2D g)
    {
        super.paintBuffer(g);
        g.setColor(getFadedElementColor());
        g.fillOval(centerX + scrollX, centerY + scrollY, diameter, diameter);
        g.setColor(getStrokeColor());
        g.drawOval(centerX + scrollX, centerY + scrollY, diameter, diameter);
    }
}

/*
 * Draws a short diagonal stroke beside a line element's row in the text list, thicker for larger
 * point sizes.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;

import java.awt.Graphics2D;

public final class MarkedLinePort extends LabelPort
{
    private int x1;
    private int y1;
    private int x2;
    private int y2;

    public MarkedLinePort(PGElement pgelement, ViewPort viewport)
    {
        super(pgelement, viewport);
    }

    @Override
    public final void rebuild()
    {
        super.rebuild();
        // A 12-pixel diagonal from lower left to upper right, centred on textX and half an ascent
        // above the baseline.
        x1 = textX - 6;
        y1 = rowY - TextPort.ascent / 2 + 6;
        x2 = x1 + 12;
        y2 = y1 - 12;
    }

    @Override
    public final void paintBuffer(Graphics2D g)
    {
        super.paintBuffer(g);
        g.setColor(getFadedElementColor());
        g.drawLine(x1 + scrollX, y1 + scrollY, x2 + scrollX, y2 + scrollY);
        float t;
        // Sizes above 1 add a parallel stroke one pixel to each side, and sizes above 2 add
        // another pair two pixels out, so size 3 draws five strokes.
        if((t = super.element.appearance.pointSize) > 1.0F)
        {
            g.drawLine(x1 + scrollX, (y1 - 1) + scrollY, (x2 - 1) + scrollX, y2 + scrollY);
            g.drawLine((x1 + 1) + scrollX, y1 + scrollY, x2 + scrollX, (y2 + 1) + scrollY);
        }
        if(t > 2.0F)
        {
            g.drawLine(x1 + scrollX, (y1 - 2) + scrollY, (x2 - 2) + scrollX, y2 + scrollY);
            g.drawLine((x1 + 2) + scrollX, y1 + scrollY, x2 + scrollX, (y2 + 2) + scrollY);
        }
    }
}
